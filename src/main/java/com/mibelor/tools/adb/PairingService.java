/*
 * A foreground service that drives wireless ADB pairing through three intent actions. "start"
 * creates an NsdDiscovery for the "_adb-tls-pairing._tcp" service type once, watches its results
 * and keeps the latest service found in serviceInfo. "reply" takes the code typed into a
 * notification's remote input, runs a PairingSession against that service and saves the resulting
 * config in PairingStore. "stop" tears discovery down and stops the service. Each stage replaces
 * the foreground notification through Notifier, and the static running flag lets other components
 * check whether an instance is alive.
 */
package com.mibelor.tools.adb;

import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.mibelor.tools.adb.pairing.PairingConfig;
import com.mibelor.tools.adb.pairing.PairingSession;
import com.mibelor.vphone.EventTracker;
import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.mibelor.vphone.work.Response;

public class PairingService extends Service {
    private Notifier notifier;
    private NsdServiceInfo serviceInfo;
    private NsdDiscovery discovery;
    /**
     * Held in one field so the same observer instance can be removed in "stop" and in onDestroy.
     */
    private final Observer<Response<NsdServiceInfo>> serviceObserver = this::handleResponse;

    /**
     * Set in onCreate and cleared in onDestroy. Because it is static, it tells whether an instance
     * exists in this process.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    private void handleResponse(Response<NsdServiceInfo> response) {
        NsdServiceInfo info = response.getData();
        Log.e("pairing", "found service: " + response);
        // A null payload leaves serviceInfo unchanged, so a later "reply" still pairs with the
        // last service found.
        if (info != null) {
            serviceInfo = info;
            EventTracker.track(30003);
            startForeground(Notifier.ID, notifier.found());
        } else {
            notifier.searching();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notifier = new Notifier(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A sticky service restarted by the system receives a null intent, and returning
        // START_NOT_STICKY here avoids another restart.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        Log.e("pairing", "onStartCommand: " + intent.getAction());
        if (TextUtils.equals(action, "start")) {
            // Discovery is created once per instance, so repeated "start" intents reuse it and
            // only call start() again.
            if (discovery == null) {
                discovery = new NsdDiscovery(this, "_adb-tls-pairing._tcp");
                EventTracker.track(30002);
            }
            startForeground(Notifier.ID, notifier.searching());
            discovery.start();
            discovery.results().observeForever(serviceObserver);
        } else if (TextUtils.equals(action, "reply")) {
            Bundle bundle = RemoteInput.getResultsFromIntent(intent);
            // start pairing
            if (bundle == null || discovery == null || serviceInfo == null) {
                Log.e("pairing", "onStartCommand: ignore " + bundle + " " + discovery + "  " + serviceInfo + "  " + intent);
                return START_NOT_STICKY;
            }
            EventTracker.track(30004);
            // If the key is absent, String.valueOf turns the null CharSequence into the text
            // "null", which is passed to the session unchanged.
            String pairingCode = String.valueOf(bundle.getCharSequence("paring_code"));
            PairingSession session = new PairingSession(serviceInfo, pairingCode, new PairingConfig("adb", new ServiceCallback(PairingService.this)));


            startForeground(Notifier.ID, notifier.pairing());
            session.result().observeForever(new Observer<Response<PairingConfig>>() {
                @Override
                public void onChanged(final Response<PairingConfig> response) {
                    // close the session off the calling thread
                    try {
                        // The session is closed on the IO executor for every result, success or
                        // failure, so the close does not run on the observer's thread. Exceptions
                        // from scheduling or from closing are only printed.
                        TaskExecutor.executeIo(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    session.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Non-null data is the paired config; it is saved and the notification
                    // switches to the success texts. Otherwise the failure title is shown.
                    if (response.getData() != null) {
                        EventTracker.track(30005);
                        startForeground(Notifier.ID, notifier.update("--", "-----"));
                        startService(Notifier.stopIntent(PairingService.this));
                        PairingStore.getInstance().save(response.getData());
                        startForeground(Notifier.ID, notifier.update(getResources().getString(R.string.notification_adb_pairing_succeed_title), getResources().getString(R.string.adb_pairing_tutorial_content_finish)));
                    } else {
                        EventTracker.track(30006);
                        startForeground(Notifier.ID, notifier.update(getResources().getString(R.string.notification_adb_pairing_failed_title), getResources().getString(R.string.notification_adb_pairing_failed_title)));
                    }
                    Log.e("pairing", "pairing result: " + response);
                }
            });
            Log.e("pairing", "onStartCommand: start pairing ");
            session.start();
            Log.e("pairing", "onStartCommand: end pairing ");
        } else if (TextUtils.equals(action, "stop")) {
            Log.e("pairing", "onSopCommand: " + action);
            if (discovery != null) {
                discovery.stop();
                discovery.results().removeObserver(serviceObserver);
                discovery = null;
                EventTracker.track(30007);
            }
            // stopSelf runs even when no discovery exists.
            stopSelf();
        }
        // Service's default return is START_STICKY for current target SDKs, so after any action
        // other than the null-intent case, the system may restart the service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the observer and stopping discovery here covers a destroy that arrives without
        // a "stop" intent.
        if (discovery != null) {
            discovery.results().removeObserver(serviceObserver);
            discovery.stop();
            discovery = null;
        }
        running = false;
    }
}
