/*
 * Runs the account-destruction screen. Callers open it through either start overload, passing a
 * resolve id and a phone number. It then shows a masked number and a notice with a red highlight.
 * On confirm it checks the network, the phone number, the verification code and the agreement
 * checkbox in turn, and only then sends the code and phone number to the presenter. The presenter
 * answers through onDestroySuccess or onDestroyError, and both close the loading dialog that
 * requestDestroy opened. Success returns RESULT_OK to the caller and closes the screen.
 */
package com.galtenor.user.account.ui.destroy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.gs.dialog.LoadingDialog;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.binding.AccountDestroyBinding;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.controls.processor.SixPositionVerifyCodeProcessor;
import com.galtenor.user.account.destroy.DestroyAccountPresenter;
import com.galtenor.user.account.util.InputValidator;
import com.galtenor.user.account.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ActivityAccountDestroy extends AppCompatActivity implements AccountListeners.StepListener {

    private AccountDestroyBinding binding;
    /**
     * 注销账户的presenter
     */
    private AccountListeners.DataListener presenter;
    private int rid;
    private String phoneNumber;
    private LoadingDialog loadingDialog;

    /**
     * Both overloads write the same two extras that onCreate reads back, and the caller gets the
     * result back under its requestCode.
     */
    public static void start(Activity activity, int requestCode, int resolveId, String value) {
        Intent intent = new Intent(activity, ActivityAccountDestroy.class);
        intent.putExtra("key_rid", resolveId);
        intent.putExtra("key_phone_number", value);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode,int resolveId, String value) {
        Intent intent = new Intent(fragment.requireActivity(), ActivityAccountDestroy.class);
        intent.putExtra("key_rid", resolveId);
        intent.putExtra("key_phone_number", value);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this activity as its step listener, so its outcome arrives in
        // onDestroySuccess or onDestroyError.
        presenter = new DestroyAccountPresenter(this);
        binding = (AccountDestroyBinding) DataBindingUtil.setContentView(this, AccountResources.LayoutIds.account_activity_destory);

        Intent intent = getIntent();

        // When an extra is missing, rid falls back to 0 and phoneNumber stays null. maskPhone
        // turns a null into empty text, and checkPhoneNumber rejects it at submit.
        if (intent != null) {
            rid = intent.getIntExtra("key_rid", 0);
            phoneNumber = intent.getStringExtra("key_phone_number");
        }

        String destroyResultTip = getString(AccountResources.StringIds.account_destroy_result_tip);
        String highLight = getString(AccountResources.StringIds.account_destroy_result_tip_highLight);
        SpannableString spannableString = new SpannableString(destroyResultTip);
        ForegroundColorSpan highLighColor = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // Only the first occurrence of the highlight text is coloured, and if the tip does not
        // contain it the text stays plain. For example, an index of 5 with a highlight length of 4
        // colours characters 5 to 8.
        int index = destroyResultTip.indexOf(highLight);
        if (index != -1) {
            spannableString.setSpan(highLighColor, index, index + highLight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        binding.noticeText.setText(spannableString);
        // The view model gives the layout the formatted masked number and the onConfirm entry
        // point.
        binding.setViewModel(new DestroyPhoneView().bindPhone(phoneNumber));
        // The checker needs the phone number to request a code, and the six-position processor
        // handles the code input.
        binding.codeChecker.setPhoneNum(phoneNumber);
        binding.codeChecker.setProcessor(new SixPositionVerifyCodeProcessor());

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 注销成功后，设置结果并关闭界面
     */
    @Override
    public void onDestroySuccess() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroyError(int responseValue) {
        hideLoading();
        // A value of 0 shows only the generic server message. Any other value is appended to it,
        // so 1003 shows the message followed by "1003".
        if (responseValue == 0) {
            Toast.makeText(this, AccountResources.StringIds.account_server_exception, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(AccountResources.StringIds.account_server_exception) + responseValue,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * It is an inner class so it can use the activity's getResources and submit.
     */
    public class DestroyPhoneView {
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        DestroyPhoneView bindPhone(String phoneNumber) {
            this.phoneNumber = String.format(getResources().getString(AccountResources.StringIds.account_destroy_phone_number), maskPhone(phoneNumber));
            return this;
        }

        private String maskPhone(String phone) {
            // For example, "12345678901" becomes "123****8901". Every run of eleven digits in the
            // string is masked, and text without such a run is returned unchanged.
            Pattern pattern = Pattern.compile("(\\d{3})\\d{4}(\\d{4})");//分别取前三位、后四位
            return phone == null ? "" : pattern.matcher(phone).replaceAll("$1****$2");
        }

        public void onConfirm() {
            submit();
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast.
     * The request is sent only when every check passes.
     */
    private void submit() {
        if (!checkNetwork()) return;

        if (!checkPhoneNumber()) return;

        if (!checkVerifyCode(binding.codeChecker)) return;

        if (!binding.checkBox.isChecked()) {
            Toast.makeText(this, AccountResources.StringIds.account_destroy_need_check, Toast.LENGTH_SHORT).show();
            return;
        }

        requestDestroy();
    }

    private void requestDestroy() {
        // The dialog is shown before the request so that either presenter callback can dismiss it.
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("code", binding.codeChecker.getVerifyCode());
        // The userName field carries the phone number given at launch, not anything the user
        // typed.
        param.put("userName", phoneNumber);
        presenter.destroyAccount(param);
    }

    private void showLoading() {
        // The dialog is created once and reused on later submissions.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(getString(AccountResources.StringIds.account_please_wait_a_moment));
    }

    private void hideLoading() {
        // This does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only status 99 passes. Statuses 1 to 5 each show a specific toast, and any other status
     * fails without a message because resId stays -1.
     */
    private boolean checkVerifyCode(VerifyCodeChecker checker) {
        int resId = -1;
        switch (checker.getVerifyCodeStatus()) {
            case 99:
                return true;
            case 1:
                resId = AccountResources.StringIds.account_user_verify_code_not_fetched;
                break;
            case 2:
                resId = AccountResources.StringIds.account_user_verify_code_not_input;
                break;
            case 4:
                resId = AccountResources.StringIds.account_user_verify_code_not_right;
                break;
            case 3:
                resId = AccountResources.StringIds.account_user_verify_code_wrong_format;
                break;
            case 5:
                resId = AccountResources.StringIds.account_user_verify_code_over_time;
                break;
        }

        if (resId != -1) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    private boolean checkPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, AccountResources.StringIds.account_user_input_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputValidator.isPhoneNumber(phoneNumber)) {
            Toast.makeText(this, AccountResources.StringIds.account_user_account_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkNetwork() {
        boolean available = NetworkUtils.isNetworkAvailable(this);
        if (!available) {
            Toast.makeText(this, AccountResources.StringIds.account_network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
