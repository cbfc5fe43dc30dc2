/*
 * Robolectric tests of the ADB wireless pairing screens and service. The first test only checks
 * that GenerateActivity resolves from an explicit intent and starts. The main test opens the
 * tutorial, follows its developer-settings button and takes the service start intent that this
 * records. It runs PairingService against a local AdbPairingHost built with a known code, and
 * feeds the NsdManager shadow a found and then a resolved pairing service that points at that
 * host. It then answers the resulting notification with a wrong code and then the right one,
 * checking the notification title, the tutorial's paired views and the stored GUID.
 */
package com.mibelor.tools.adb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.app.RemoteInput;

import com.mibelor.vphone.module.mine.PairingTutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import stubs.server.AdbPairingHost;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and then idling the main looper each round, so
     * notification and view updates posted to the main thread get applied.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String title(NotificationManager manager) {
        // Every pairing state posts under the same Notifier.ID, so this title reflects whichever
        // state was posted last.
        return shadowOf(manager).getNotification(Notifier.ID).extras.getString(Notification.EXTRA_TITLE);
    }

    private static Intent reply(Notification found, String code) {
        // Rebuilds what the first notification action would send: the intent saved in its
        // PendingIntent, plus a RemoteInput result under the key paring_code holding the typed
        // code.
        Intent intent = shadowOf(found.actions[0].actionIntent).getSavedIntent();
        Bundle results = new Bundle();
        results.putCharSequence("paring_code", code);
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("paring_code").build()}, intent, results);
        return intent;
    }

    @Test
    public void generateScreenStartsFromAnIntentNamingIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GenerateActivity.class);
        // A non-null resolveActivity shows GenerateActivity is declared in this app's manifest.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        GenerateActivity screen = Robolectric.buildActivity(GenerateActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.active).getVisibility());
    }

    @Test
    public void codeFromNotificationPairsWithFoundServiceAndWrongCodeFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PairingTutorialActivity activity = Robolectric.buildActivity(PairingTutorialActivity.class).setup().get();
        View paired = activity.findViewById(R.id.paired_content);
        assertEquals(View.GONE, paired.getVisibility());
        activity.findViewById(R.id.developer_button).performClick();
        // Besides opening the development settings, the button starts the service with the action
        // "start".
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("start", start.getAction());

        // The stub host takes 482913 as its pairing code, and try-with-resources closes it when
        // the test ends.
        try (AdbPairingHost adbd = new AdbPairingHost("482913")) {
            ServiceController<PairingService> service = Robolectric.buildService(PairingService.class, start).create().startCommand(0, 1);
            NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
            ShadowNsdManager shadowNsd = Shadow.extract(nsd);
            NsdServiceInfo announced = new NsdServiceInfo();
            announced.setServiceName("adb-pairing");
            announced.setServiceType("_adb-tls-pairing._tcp");
            shadowNsd.getDiscoveryListeners("_adb-tls-pairing._tcp").get(0).onServiceFound(announced);
            NsdServiceInfo resolved = new NsdServiceInfo();
            resolved.setHost(InetAddress.getByName("127.0.0.1"));
            resolved.setPort(adbd.port());
            shadowNsd.getResolveListeners(announced).get(0).onServiceResolved(resolved);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            waitFor(() -> title(manager).equals(app.getString(R.string.adb_pairing_found)));
            Notification found = shadowOf(manager).getNotification(Notifier.ID);

            // A wrong code yields the failed title and leaves the paired view GONE. Start ids 2
            // and 3 follow the 1 used at create.
            service.withIntent(reply(found, "000000")).startCommand(0, 2);
            waitFor(() -> title(manager).equals(app.getString(R.string.notification_adb_pairing_failed_title)));
            assertEquals(View.GONE, paired.getVisibility());

            service.withIntent(reply(found, "482913")).startCommand(0, 3);
            waitFor(() -> title(manager).equals(app.getString(R.string.notification_adb_pairing_succeed_title)));
            waitFor(() -> paired.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.unpaired_content).getVisibility());
            // After a successful pairing the tutorial swaps its views, and the store records the
            // host's GUID.
            assertEquals("adb-host-adb", PairingStore.getInstance().pairedGuid());
        }
    }
}
