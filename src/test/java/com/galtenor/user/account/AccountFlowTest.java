/*
 * Robolectric flow tests for sign-in, registration, password reset, third-party binding and
 * account deletion, run against an in-process stub server whose ACCOUNTS and CODES maps the tests
 * seed and read. A test opens ActivityLogin the way the app does, through ActivityLogin.start from
 * a host activity. It moves between fragment pages by finding visible text and clicking it, then
 * waits, idling the main looper, for the next fragment to appear in R.id.layout_content. The
 * shared activity field holds the screen under test. Success is checked through UserViewModel's
 * current user and the server-side account record.
 */
package com.galtenor.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.galtenor.user.account.controls.PasswordInput;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;
import com.ralmemex.xmaster.common.UserInfo;
import com.ralmemex.xmaster.common.UserViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvivel.sdk.BaseApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.AccountApi;
import stubs.server.LocalServer;
import wechat.WeChatSignIn;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * Holds the screen under test. open or a test assigns it, and every helper reads from it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The accounts map is emptied before each test, so account() ids start again at 7000 and
        // no number from another test stays registered. CODES is not cleared here; enterCode
        // removes the code for its own number instead.
        LocalServer.start();
        AccountApi.ACCOUNTS.clear();
    }

    private void open() {
        open(null);
    }

    /** The sign-in screen as the app starts it: plainly, or for a result carrying these extras. */
    private void open(android.os.Bundle forResult) {
        // ActivityLogin.start is called from a throwaway host activity, so the intent it builds,
        // extras included, is captured from the host's shadow and used to build the real screen.
        // With a bundle, the screen is started for a result with request code 7.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (forResult == null) ActivityLogin.start(host);
        else ActivityLogin.start(host, 7, forResult);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper and then sleeps 10 ms, so both
     * main-thread posts and replies from other threads can land; a timeout fails with "timed out".
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Fragment page() {
        // Idling first applies any pending fragment transaction before the lookup. The result is
        // null if layout_content holds no fragment yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ActivityLogin) activity).getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private void waitForPage(Class<?> type) {
        // Both the type and a created view are required, because callers use page().getView()
        // right after this returns.
        waitFor(() -> type.isInstance(page()) && page().getView() != null);
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    /**
     * A depth-first search that returns the first view of the given type, possibly the start view
     * itself, or null when there is none.
     */
    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(int text) {
        // Fails with the looked-up text as the message when no shown, clickable view carries that
        // exact text. After the click it idles the looper so the handler's posted work runs.
        View view = findText(root(), activity.getString(text), true);
        assertNotNull(activity.getString(text), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View findText(View view, String text) {
        return findText(view, text, false);
    }

    private View findText(View view, String text, boolean clickable) {
        // contentEquals compares the full text, styled text included. isShown skips hidden copies
        // of the same label on other pages. Only click asks for a clickable match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() && (view.isClickable() || !clickable)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(View container, String text) {
        // Sets the first EditText found inside the container, which for a password control is its
        // inner field.
        find(container, EditText.class).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void password(int id, String text) {
        type(activity.findViewById(id), text);
    }

    /** Page 1: the number, the agreement, next. */
    private void enterPhone(String phone) {
        // The number goes into the first EditText on the page, the agreement CheckBox is ticked,
        // and then Next is clicked.
        waitForPage(com.galtenor.user.account.ui.account.InputAccountFragment.class);
        type(page().getView(), phone);
        find(page().getView(), CheckBox.class).setChecked(true);
        click(R.string.account_next);
    }

    /** The SMS code: get it, type the one the gateway sent. */
    private void enterCode(String phone) {
        // Removing the old code first means the wait can only end on a newly sent one. The wait
        // also requires the get-code label to have left the screen.
        AccountApi.CODES.remove(phone);
        click(R.string.account_get_code);
        waitFor(() -> AccountApi.CODES.containsKey(phone) && findText(root(), activity.getString(R.string.account_get_code)) == null);
        activity.<EditText>findViewById(R.id.edt_verify_code).setText(AccountApi.CODES.get(phone));
    }

    private UserInfo signedInUser() {
        // The flow counts as done once the screen finishes. A fresh UserViewModel is then polled
        // until getCurrentUser returns non-null.
        waitFor(() -> activity.isFinishing());
        UserViewModel users = new UserViewModel(BaseApp.getInstance());
        waitFor(() -> users.getCurrentUser() != null);
        return users.getCurrentUser();
    }

    private AccountApi.Account account(String phone, String password) {
        // The account id is 7000 plus the number of accounts already stored, so the first is 7000
        // and the second 7001. The account is stored under the phone number.
        AccountApi.Account account = new AccountApi.Account(7000 + AccountApi.ACCOUNTS.size());
        account.password = password;
        AccountApi.ACCOUNTS.put(phone, account);
        return account;
    }

    @Test
    public void newNumberRegistersWithItsCodeAndIsSignedIn() {
        open();
        enterPhone("13800000001");
        // A number with no account leads from the first page to the register page.
        waitForPage(com.galtenor.user.account.ui.register.RegisterFragmentImpl.class);
        enterCode("13800000001");
        click(R.string.account_user_register);
        // registered, then signed in with the same code; no password yet, so page 11 offers one
        waitForPage(com.galtenor.user.account.ui.password.SetPasswordFragment.class);
        // The server must hold the new account by the time the set-password page shows.
        assertTrue(AccountApi.ACCOUNTS.containsKey("13800000001"));
        click(R.string.account_skip);
        assertEquals("13800000001", signedInUser().getAccount());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAcceptsTheRightOne() {
        AccountApi.Account account = account("13800000002", "secret12");
        open();
        enterPhone("13800000002");
        // A number that has an account opens on code login first; the password page is reached
        // through its link.
        waitForPage(com.galtenor.user.account.ui.login.LoginWithCodeFragment.class);
        click(R.string.account_login_with_pwd);
        waitForPage(com.galtenor.user.account.ui.login.LoginWithPwdFragment.class);
        // the field's eye shows the password, its clear button empties it
        ViewGroup field = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pi_pwd)).getChildAt(0);
        // Judging by the clicks below, child 0 of the field group is the EditText, child 1 clears
        // it and child 2 toggles whether the text is masked.
        EditText edit = (EditText) field.getChildAt(0);
        password(R.id.pi_pwd, "typo");
        // Typed text starts masked with the password variation bit set. After the toggle, the
        // input type is exactly TYPE_CLASS_TEXT.
        assertTrue((edit.getInputType() & android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        field.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, edit.getInputType());
        field.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", edit.getText().toString());
        password(R.id.pi_pwd, "wrong123");
        click(R.string.account_user_login);
        // A wrong password shows the account_check_account_pwd toast, and the screen stays open.
        waitFor(() -> activity.getString(R.string.account_check_account_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        password(R.id.pi_pwd, "secret12");
        click(R.string.account_user_login);
        // With the right password the stored user carries that password and the server's
        // registerTime.
        UserInfo user = signedInUser();
        assertEquals("13800000002", user.getAccount());
        assertEquals("secret12", user.getPassword());
        assertEquals(account.registerTime, user.getRegisterTime());
    }

    @Test
    public void codeLoginSignsInARegisteredNumber() {
        account("13800000003", "secret12");
        // The from extra given at launch is expected back in the result intent on success.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("from", "profile");
        open(extras);
        enterPhone("13800000003");
        waitForPage(com.galtenor.user.account.ui.login.LoginWithCodeFragment.class);
        click(R.string.account_user_login);
        // Tapping login before any code has been fetched shows the
        // account_user_verify_code_not_fetched toast.
        assertEquals(activity.getString(R.string.account_user_verify_code_not_fetched), ShadowToast.getTextOfLatestToast());
        enterCode("13800000003");
        String code = AccountApi.CODES.get("13800000003");
        // A wrong code of the same length is made by changing only the first character: a leading
        // '1' becomes '2' and any other leading character becomes '1' (1234 gives 2234, 5678 gives
        // 1678).
        activity.<EditText>findViewById(R.id.edt_verify_code).setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        click(R.string.account_user_login);
        assertEquals(activity.getString(R.string.account_user_verify_code_not_right), ShadowToast.getTextOfLatestToast());
        activity.<EditText>findViewById(R.id.edt_verify_code).setText(code);
        click(R.string.account_user_login);
        assertEquals("13800000003", signedInUser().getAccount());
        // Because the screen was started for a result, success sets RESULT_OK and echoes the from
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("profile", shadowOf(activity).getResultIntent().getStringExtra("from"));
    }

    @Test
    public void vipNumberSignsInWithACodeAndNoPasswordStep() {
        // A VIP account with an empty password routes the first page to VipLoginFragment, and code
        // login there finishes with no set-password page.
        account("13800000008", "").vip = true;
        open();
        enterPhone("13800000008");
        waitForPage(com.galtenor.user.account.ui.login.VipLoginFragment.class);
        enterCode("13800000008");
        click(R.string.account_user_login);
        assertEquals("13800000008", signedInUser().getAccount());
    }

    @Test
    public void resetEntryChecksTheCurrentPasswordFirst() {
        account("13800000009", "current1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The overload that takes a phone number opens straight on ResetPasswordFragment. A wrong
        // current password there shows a toast, and the right one moves on to
        // ResetNewPasswordFragment.
        ActivityLogin.start(host, "13800000009");
        activity = Robolectric.buildActivity(ActivityLogin.class, shadowOf(host).getNextStartedActivity()).setup().get();
        waitForPage(com.galtenor.user.account.ui.account.ResetPasswordFragment.class);
        password(R.id.pi_pwd, "wrong123");
        click(R.string.account_confirm);
        waitFor(() -> activity.getString(R.string.account_check_account_pwd).equals(ShadowToast.getTextOfLatestToast()));
        password(R.id.pi_pwd, "current1");
        click(R.string.account_confirm);
        waitForPage(com.galtenor.user.account.ui.password.ResetNewPasswordFragment.class);
    }

    @Test
    public void resetPasswordThenSignsInWithTheNewOne() {
        account("13800000004", "oldpass1");
        open();
        enterPhone("13800000004");
        waitForPage(com.galtenor.user.account.ui.login.LoginWithCodeFragment.class);
        click(R.string.account_login_with_pwd);
        waitForPage(com.galtenor.user.account.ui.login.LoginWithPwdFragment.class);
        // Forgot-password from the password page passes a code check before a new password can be
        // entered.
        click(R.string.account_forgot_password);
        waitForPage(com.galtenor.user.account.ui.password.ResetVerifyCodeFragment.class);
        enterCode("13800000004");
        click(R.string.account_next);
        waitForPage(com.galtenor.user.account.ui.password.ResetNewPasswordFragment.class);
        password(R.id.pi_pwd_one, "newpass1");
        password(R.id.pi_pwd_two, "newpass2");
        click(R.string.account_confirm);
        // Mismatched entries show the account_two_unlike toast and the page stays. Matching
        // entries set the password on the server and sign in with it.
        assertEquals(activity.getString(R.string.account_two_unlike), ShadowToast.getTextOfLatestToast());
        password(R.id.pi_pwd_two, "newpass1");
        click(R.string.account_confirm);
        // the new password is set, and page 20 signs in with it
        assertEquals("newpass1", signedInUser().getPassword());
        assertEquals("newpass1", AccountApi.ACCOUNTS.get("13800000004").password);
    }

    @Test
    public void badNumberIsRefusedBeforeAnyRequest() {
        open();
        enterPhone("12345");
        // A five-digit number is refused on the device with the account_user_account_error toast,
        // and the first page stays.
        assertEquals(activity.getString(R.string.account_user_account_error), ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof com.galtenor.user.account.ui.account.InputAccountFragment);
        // and the agreement comes first
        find(page().getView(), CheckBox.class).setChecked(false);
        // With the agreement unticked, even a valid number does not leave the first page.
        type(page().getView(), "13800000005");
        click(R.string.account_next);
        assertTrue(page() instanceof com.galtenor.user.account.ui.account.InputAccountFragment);
        // the agreement's links open the web pages
        CheckBox agreement = find(page().getView(), CheckBox.class);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) agreement.getText())
                .getSpans(0, agreement.length(), android.text.style.ClickableSpan.class);
        // links[1] is the second clickable span in the agreement text; its click starts an
        // activity whose url extra is the agreement address.
        links[1].onClick(agreement);
        assertEquals("http://docs.example/app/agreement/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // back asks before leaving
        activity.findViewById(R.id.iv_back).performClick();
        // Back first shows a confirm dialog, and only that dialog's tv_right button finishes the
        // screen.
        assertFalse(activity.isFinishing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatUserWithoutAccountBindsANumberAndIsSignedIn() {
        open();
        waitForPage(com.galtenor.user.account.ui.account.InputAccountFragment.class);
        // WeChatSignIn.agree hands the screen an open id. With no account linked to it, the flow
        // binds a number, verifies it by code and then sets a password.
        WeChatSignIn.agree(activity, "wx-user-1");
        waitForPage(com.galtenor.user.account.ui.bind.BindAccountFragment.class);
        type(page().getView(), "13800000006");
        click(R.string.account_next);
        waitForPage(com.galtenor.user.account.ui.bind.VerifyAccountFragment.class);
        enterCode("13800000006");
        click(R.string.account_confirm);
        waitForPage(com.galtenor.user.account.ui.password.SetPasswordFragment.class);
        password(R.id.pi_pwd, "wxpass12");
        click(R.string.account_confirm);
        UserInfo user = signedInUser();
        assertEquals("13800000006", user.getAccount());
        // Binding stores the open id and the chosen password on the server account.
        assertEquals("wx-user-1", AccountApi.ACCOUNTS.get("13800000006").openId);
        assertEquals("wxpass12", AccountApi.ACCOUNTS.get("13800000006").password);
    }

    @Test
    public void deletingWithTheRightCodeRemovesTheAccount() {
        AccountApi.Account account = account("13800000007", "secret12");
        // ActivityAccountDestroy takes key_rid and key_phone_number as extras. The number is shown
        // masked, keeping the first three and last four digits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAccountDestroy.class)
                .putExtra("key_rid", account.rid).putExtra("key_phone_number", "13800000007");
        activity = Robolectric.buildActivity(ActivityAccountDestroy.class, intent).setup().get();
        assertNotNull(findText(root(), activity.getString(R.string.account_destroy_phone_number, "138****0007")));
        enterCode("13800000007");
        click(R.string.account_destroy_confirm);
        // Confirming with the check box unticked shows the account_destroy_need_check toast.
        assertEquals(activity.getString(R.string.account_destroy_need_check), ShadowToast.getTextOfLatestToast());
        activity.<CheckBox>findViewById(R.id.check_box).setChecked(true);
        // a code is good for 30 minutes
        android.content.SharedPreferences sent = activity.getSharedPreferences("MSG_IDENTIFY_CODE", 0);
        // The code's send time is kept in the MSG_IDENTIFY_CODE preferences under MSG_TIME_ plus
        // the number. Moving it back 31 minutes (31 × 60 000 ms) passes the 30-minute limit and
        // brings the over-time toast; restoring it lets confirm go through.
        long sentAt = sent.getLong("MSG_TIME_13800000007", 0);
        sent.edit().putLong("MSG_TIME_13800000007", sentAt - 31 * 60_000L).commit();
        click(R.string.account_destroy_confirm);
        assertEquals(activity.getString(R.string.account_user_verify_code_over_time), ShadowToast.getTextOfLatestToast());
        sent.edit().putLong("MSG_TIME_13800000007", sentAt).commit();
        click(R.string.account_destroy_confirm);
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Success finishes the screen with RESULT_OK and removes the account from the server map.
        assertNull(AccountApi.ACCOUNTS.get("13800000007"));
    }
}
