/*
 * This Robolectric test starts DownloadService the way the ROM screen does, through the
 * companion's start helper, and replays the resulting intent into a built service. It checks the
 * foreground notification's title, text and immutable PendingIntent to PrepareRomActivity. It then
 * stops the download with the same id 1 through the stop helper.
 */
package com.ralmemex.xmaster.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.ralmemex.xmaster.feedback.PrepareRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The ROM download's foreground notification, as the ROM screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheDownloadUntilItsIdIsStopped() {
        DownloadService.Companion.startForegroundExternal(app, 1, "icon", "Virtual phone download", "Downloaded 0%", false);
        // The started service is not run by Robolectric, so the intent the helper sent is taken
        // and fed into a built service.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                shadowOf(app).getNextStartedService()).create();
        service.startCommand(0, 1);

        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Virtual phone download", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Downloaded 0%", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap action must be created as an immutable PendingIntent.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        assertEquals(PrepareRomActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        DownloadService.Companion.stopForegroundExternal(app, 1);
        Intent stop = shadowOf(app).getNextStartedService();
        // withIntent sends the stop request to the same running service instance, with startId 2
        // after the first command's 1.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
