package com.galtenor.kxqp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.spush.PushNotificationUtils;
import com.android.spush.SPushMustData;
import com.android.spush.control.PushUser;
import com.android.spush.handle.notification.BaseOpNotificationHandler;
import com.android.spush.handler.BaseNotificationHandler;
import com.mibelor.vphone.VirtualPhoneApp;

/**
 * The app's background service, started by name from the start screens: it starts the statistics
 * work and hosts the push (the pull, reset and stored alarms of PushUser, and notification clicks).
 */
public class SmtServService extends Service {
    private PushUser pushUser;
    private BaseNotificationHandler notificationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        ((VirtualPhoneApp) getApplication()).startBackgroundWork();
        pushUser = new PushUser();
        pushUser.onCreate(this, new SPushMustData(SmtServService.class));
        notificationHandler = new BaseOpNotificationHandler(this, PushNotificationUtils.clickAction(this));
        pushUser.setHandle(notificationHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            pushUser.start(intent, startId);
            if (!pushUser.handle(intent, null)) {
                notificationHandler.handleClick(intent);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        pushUser.onDestroy();
        super.onDestroy();
    }
}
