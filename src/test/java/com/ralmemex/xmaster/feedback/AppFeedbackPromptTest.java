/*
 * Drives the app-feedback prompt end to end under Robolectric. A StubActivity is launched with a
 * PackageInfo and shows an AppFeedbackDialog that names the app. Ticking remind_never and then
 * tapping layout_left must start PageHostActivity on page 3 with the same PackageInfo, and must
 * store true under the package name in the "dialog_app_feedback" preferences. The started page is
 * then built, its game-name field is checked, and its first fragment gets a picker result.
 */
package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.base.StubActivity;
import com.mibelor.vphone.dialog.AppFeedbackDialog;
import com.ralmemex.xmaster.common.PageHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppFeedbackPromptTest {

    @Test
    public void promptOpensFeedbackForTheAppAndRemembersNeverRemind() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Game";
        Bundle extra = new Bundle();
        extra.putParcelable("data", info);
        // Under Robolectric the launch only records the start intent, so the intent is taken from
        // the shadow application and the activity is built from it by hand; the dialog appears
        // during that setup.
        StubActivity.Launcher.launch(app, 1, extra);
        Intent stub = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(StubActivity.class, stub).setup();

        // getLatestDialog returns the most recent dialog shown; the cast fails if the stub showed
        // a different kind.
        AppFeedbackDialog dialog = (AppFeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals("Game", ((android.widget.TextView) dialog.findViewById(com.mibelor.vphone.main.R.id.tv_app_name)).getText().toString());
        // Clicked before layout_left so the never-remind choice is already set when the dialog
        // acts; the preference check below depends on this order.
        dialog.findViewById(com.mibelor.vphone.main.R.id.remind_never).performClick();
        dialog.findViewById(com.mibelor.vphone.main.R.id.layout_left).performClick();

        // The page start is recorded on the application, not on the dialog, so it is read from the
        // shadow application.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PageHostActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra("page", -1));
        assertEquals("com.example.game", ((PackageInfo) page.getParcelableExtra("data")).packageName);
        assertTrue(PrefsHelper.open(app, "dialog_app_feedback").getBoolean("com.example.game", false));

        PageHostActivity feedback = Robolectric.buildActivity(PageHostActivity.class, page).setup().get();
        // Runs pending main-thread work so the form is filled before the game-name field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game", ((EditText) feedback.findViewById(com.mibelor.vphone.main.R.id.et_game_name)).getText().toString());
        // a picker result whose bundle holds no image adds nothing
        feedback.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("image", new Bundle()));
    }
}
