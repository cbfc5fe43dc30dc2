/*
 * Runs as an Android service that, on each start, reads a VirtualSpaceInfo from the intent, hands
 * it to VirtualSpaceUtil as the native root path and promotes itself to the foreground with an
 * ongoing notification. On the first start of an instance it also initializes HuaweiZygoteHelper
 * and runs the space's init script through VirtualSpaceUtil.nativeExec. The initPending flag keeps
 * that step to one run per instance. Removing the task stops the service, and onDestroy drops the
 * foreground state and calls HuaweiZygoteHelper.release.
 */
package com.galtenor.vmlib.zygote;

import support.vm.zygote.helper.HuaweiZygoteHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.util.VirtualSpaceUtil;

public class NativeInitService extends Service {
    public final String tag = NativeInitService.class.getSimpleName();

    /**
     * StubService and ZtService post their foreground notifications under this same id, so they
     * share one notification slot.
     */
    public static int notificationId = 11000;
    /**
     * Cleared once the helper init and init script have run, so later start requests only refresh
     * the root path and the notification.
     */
    public boolean initPending = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "onDestroy()");
        super.onDestroy();
        stopForeground(true);
        HuaweiZygoteHelper.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStartCommand: " + intent);
        VirtualSpaceInfo virtualSpaceInfo = (VirtualSpaceInfo) intent.getSerializableExtra("VirtualSpaceInfo");
        // Runs on every start request, before the one-time block, so the native side holds the
        // root path from the most recent intent.
        VirtualSpaceUtil.setNativeRootPath(virtualSpaceInfo);
        // Notification channels exist only from API 26 (O); older releases get a bare
        // Notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundWithChannel(notificationId);
        } else {
            startForeground(notificationId, new Notification());
        }
        if (initPending) {
            HuaweiZygoteHelper.init(this, intent);
            VirtualSpaceUtil.nativeExec(virtualSpaceInfo.getInitScriptPath());
            initPending = false;
        }
        // START_NOT_STICKY means a killed process does not bring this service back, so the init
        // script runs again only after a new explicit start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(tag, "onTaskRemoved: rootIntent=" + rootIntent);
        // stopSelf leads to onDestroy, which releases the helper.
        stopSelf();
    }

    /**
     * The channel id is the package name, so all three services register and post into the same
     * IMPORTANCE_NONE channel; re-creating an existing channel id updates it rather than adding a
     * second one.
     */
    public final void startForegroundWithChannel(int notificationId) {
        String pkgName = getPackageName();
        NotificationChannel notificationChannel = new NotificationChannel(pkgName, HuaweiZygoteHelper.channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, pkgName);
        Notification notification = notificationBuilder
                .setOngoing(true)
                .setContentTitle(HuaweiZygoteHelper.title)
                .setContentText(HuaweiZygoteHelper.text)
                .setPriority(0)
                .setCategory("service")
                .build();
        startForeground(notificationId, notification);
    }
}
