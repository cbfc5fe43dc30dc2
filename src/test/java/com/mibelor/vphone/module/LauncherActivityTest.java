/*
 * Tests the first-run screen, which shows a policy dialog before anything else. Accepting the
 * dialog stores the agreement flag in "global_config". The launch button then fetches ROM info
 * from the local server and opens the ROM preparation screen. Refusing the dialog twice closes the
 * screen and leaves the flag unset. Because the ROM info arrives over HTTP on another thread,
 * nextStartedActivity polls the main looper until an intent appears.
 */
package com.mibelor.vphone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.db.entity.Rom;
import com.ralmemex.xmaster.feedback.PrepareRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the screen has started another one (the ROM info comes over HTTP). */
    private Intent nextStartedActivity() throws InterruptedException {
        // Up to 100 rounds of idle-then-sleep 50 ms gives about five seconds; on timeout it
        // returns null and the caller's assertNotNull fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agreeingThenLaunchingOpensTheRomScreenWithTheServersRom() throws Exception {
        // Starts the local server that answers the screen's ROM info request; the test later
        // expects that reply's ROM name, "Android 7.1".
        LocalServer.start();
        // These five permissions are granted before the screen is built, so it starts with them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(((ImageView) launcher.findViewById(R.id.iv_main_logo)).getDrawable());
        assertEquals(app.getString(R.string.main_text_content), ((TextView) launcher.findViewById(R.id.tv_main_text_content)).getText().toString());
        // No agreement is stored yet at this point, so the latest dialog is the policy dialog
        // shown during setup.
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        policy.findViewById(R.id.btn_confirm).performClick();
        assertFalse(policy.isShowing());
        assertTrue(PrefsHelper.open(app, "global_config").getBoolean("global_key_know_policy_user_agreement", false));

        launcher.findViewById(R.id.btn_launch).performClick();
        Intent next = nextStartedActivity();
        assertNotNull(next);
        assertEquals(PrepareRomActivity.class.getName(), next.getComponent().getClassName());
        Rom rom = next.getParcelableExtra("rom");
        assertEquals("Android 7.1", rom.getName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusingThePolicyTwiceClosesTheScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The first refusal keeps both the dialog and the screen open.
        policy.findViewById(R.id.btn_later).performClick();
        assertTrue(policy.isShowing());
        assertFalse(launcher.isFinishing());
        // A second refusal finishes the screen.
        policy.findViewById(R.id.btn_later).performClick();
        assertTrue(launcher.isFinishing());
        // Refusing never stores the agreement.
        assertFalse(PrefsHelper.open(app, "global_config").getBoolean("global_key_know_policy_user_agreement", false));
    }
}
