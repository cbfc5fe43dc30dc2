/*
 * Tests the transparent relaunch screen. It is started with the same flag
 * LaunchHelper.launchTransparent uses. The phone screen should be started from a background boot,
 * and then the transparent screen should finish. The test polls the main looper until both have
 * happened.
 */
package com.mibelor.vphone.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mibelor.vphone.FullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransparentLaunchActivityTest {

    /**
     * Drains the started-activity queue and returns true as soon as a FullActivity intent is seen.
     * Intents taken before it are lost, and intents after it stay queued.
     */
    private static boolean fullScreenStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (FullActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void relaunchStartsThePhoneScreenAndCloses() throws Exception {
        // The intent LaunchHelper.launchTransparent starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentLaunchActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity relaunch = Robolectric.buildActivity(TransparentLaunchActivity.class, intent).setup().get();
        boolean started = false;
        // The phone is booted on an IO thread, which then closes this screen.
        for (int i = 0; i < 500 && !(started && relaunch.isFinishing()); i++) {
            started = started || fullScreenStarted();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(started);
        assertTrue(relaunch.isFinishing());
    }
}
