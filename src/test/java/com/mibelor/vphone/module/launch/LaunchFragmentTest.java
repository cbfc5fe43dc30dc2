/*
 * Tests the launch page inside a plain FragmentActivity. The current time and date should show
 * right away. A version answer from the local server should lead to the update dialog. The test
 * sets the server's version reply before adding the fragment. It then polls the main looper until
 * a VersionUpdateDialog is the latest dialog and is showing.
 */
package com.mibelor.vphone.module.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.AppApi;
import stubs.server.LocalServer;

/** The launch page, hosted in a plain activity, shows the clock and offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFragmentTest {

    @Test
    public void showsTheClockAndOffersANewerVersion() throws Exception {
        LocalServer.start();
        // Sets the JSON the local server returns for the version check, with version_code 99 and
        // is_force 0; it must be set before the fragment is added.
        AppApi.version = "{\"version_code\":99,\"version_name\":\"9.9\",\"size\":2048,\"version_des\":\"[\\\"faster\\\"]\",\"is_force\":0,\"pkg_url\":\"https://cdn.service.example/app.apk\",\"pkg_md5\":\"00\"}";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LaunchFragment()).commitNow();

        TextView time = host.findViewById(R.id.tv_current_time);
        assertFalse(time.getText().toString().isEmpty());
        // Up to 200 rounds of 25 ms (about five seconds), stopping once the update dialog is the
        // latest dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) host.findViewById(R.id.tv_current_date)).getText().length() > 0);
    }
}
