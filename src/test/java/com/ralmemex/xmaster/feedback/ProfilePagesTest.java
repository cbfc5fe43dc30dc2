/*
 * Checks the profile page hosted in ContainerActivity and the PageHostActivity pages its entries
 * open, with LocalServer started before each test. Each entry click is checked through the intent
 * it records: pages 1, 2, 3 and 8, each with a non-empty title, and the settings and
 * permission-manager activities. Other tests wait for the about page's QQ group from the server,
 * log out a stored user on page 6 through a PromptDialog, and check the version page twice with
 * different stub versions.
 */
package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.databinding.ProfileBinding;
import com.mibelor.vphone.main.databinding.UserInfoBinding;
import com.mibelor.vphone.module.innersetting.InnerSettingMainActivity;
import com.mibelor.vphone.privacy.PermissionManagerActivity;
import com.ralmemex.xmaster.common.ContainerActivity;
import com.ralmemex.xmaster.common.PageHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubs.server.LocalServer;

/** The profile page and the PageHostActivity pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens PageHostActivity as the app does (PageHostActivity.launch). */
    static FragmentActivity openPage(Application app, int page) {
        // The launch only records the intent; taking it from the shadow application and building
        // the activity gives the page as the app would start it.
        PageHostActivity.Companion.launch(app, page, new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PageHostActivity.class, intent).setup().get();
    }

    @Test
    public void profileEntriesOpenTheirPages() {
        Activity container = Robolectric.buildActivity(ContainerActivity.class,
                new Intent(app, ContainerActivity.class)).setup().get();
        View root = container.findViewById(android.R.id.content);
        // The binding sits two levels under android.R.id.content, at the first child of the
        // content view's first child; a change to that nesting breaks this lookup.
        ProfileBinding binding = androidx.databinding.DataBindingUtil.getBinding(((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0));
        assertEquals(app.getString(com.mibelor.vphone.main.R.string.mine_not_signed_in), binding.loginText.getText().toString());
        // pages[i][0] is the page number expected from entries[i], so both arrays must keep the
        // same order.
        int[][] pages = {{1}, {2}, {3}, {8}};
        TextView[] entries = {binding.page1Text, binding.page2Text, binding.page3Text, binding.versionCheckText};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            // Each click's intent is consumed here, so the next round reads the next click's
            // intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(PageHostActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i][0], next.getIntExtra("page", -1));
            assertFalse(next.getStringExtra("page_title").isEmpty());
        }
        binding.settingsText.performClick();
        // These two starts are recorded on the container activity, so they are read from its
        // shadow rather than the application's.
        assertEquals(InnerSettingMainActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        binding.permissionsText.performClick();
        assertEquals(PermissionManagerActivity.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPageShowsQqGroupFromServer() throws Exception {
        FragmentActivity about = openPage(app, 1);
        com.mibelor.vphone.main.databinding.FragmentAboutUsBinding binding =
                androidx.databinding.DataBindingUtil.getBinding(about.getSupportFragmentManager().getFragments().get(0).getView());
        // Waits until the about page shows the group number the stub server returns; waitFor fails
        // after about 5 s.
        com.ralmemex.xmaster.feedback.FeedbackUploadTest.waitFor(() -> "100200300".contentEquals(binding.tvQqGroup.getText()));
    }

    @Test
    public void logoutClearsTheSignedInUser() throws Exception {
        // Stores a signed-in account and user info that page 6 reads; the account 13812345678 is
        // shown as 138****5678, keeping the first three and last four digits.
        PrefsHelper.open(app, "user_data").putString2("user_data_key_account", "13812345678")
                .putString2("user_data_key_info", "{\"rid\":\"7\",\"vip\":\"0\",\"nickname\":\"Ann\"}");
        PageHostActivity.Companion.launch(app, 6, new Bundle());
        // a rotation recreates the page, its fragment restored by the framework
        FragmentActivity page = Robolectric.buildActivity(PageHostActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        UserInfoBinding binding = androidx.databinding.DataBindingUtil.getBinding(page.getSupportFragmentManager().getFragments().get(0).getView());
        assertEquals("138****5678", binding.nicknameText.getText().toString());

        binding.logoutText.performClick();
        PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(com.mibelor.vphone.main.R.id.btn_confirm).performClick();

        assertEquals(app.getString(com.mibelor.vphone.main.R.string.exit_succeeded), ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.open(app, "user_data").contains("user_data_key_info"));
        // After the confirm button, the page must show the exit toast, drop the stored user info
        // and finish.
        assertTrue(page.isFinishing());
    }

    @Test
    public void versionPageMarksNewerVersionAndOffersItOrSaysNewest() throws Exception {
        // A stub reply with version_code 99, which the page must mark as newer before the client
        // row is clicked.
        stubs.server.AppApi.version = "{\"version_code\":99,\"version_name\":\"9.9\",\"size\":2048,\"version_des\":\"[\\\"faster\\\"]\",\"is_force\":0,\"pkg_url\":\"https://cdn.service.example/app.apk\",\"pkg_md5\":\"00\"}";
        FragmentActivity page = openPage(app, 8);
        com.mibelor.vphone.main.databinding.VersionManageBinding binding =
                androidx.databinding.DataBindingUtil.getBinding(page.getSupportFragmentManager().getFragments().get(0).getView());
        com.ralmemex.xmaster.feedback.FeedbackUploadTest.waitFor(() -> binding.vClientNew.getVisibility() == View.VISIBLE);

        ((View) binding.tvClientVersion.getParent()).performClick();
        // Both conditions are needed: the latest dialog must be a VersionUpdateDialog and still
        // showing.
        com.ralmemex.xmaster.feedback.FeedbackUploadTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.ralmemex.xmaster.common.VersionUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // With version_code 1 the second click must give the newest-version toast;
        // ShadowToast.reset clears earlier toasts so only a toast from this click can match.
        stubs.server.AppApi.version = "{\"version_code\":1,\"version_name\":\"1.0\"}";
        ShadowDialog.getLatestDialog().dismiss();
        ShadowToast.reset();
        ((View) binding.tvClientVersion.getParent()).performClick();
        com.ralmemex.xmaster.feedback.FeedbackUploadTest.waitFor(() -> app.getString(com.mibelor.vphone.main.R.string.newest_version).equals(ShadowToast.getTextOfLatestToast()));
    }
}
