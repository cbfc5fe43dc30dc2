/*
 * Runs a service that goes foreground under NativeInitService.notificationId and, on the first
 * start of an instance, initializes HuaweiZygoteHelper, sets the native root path from the
 * intent's VirtualSpaceInfo and calls the native nativeStartZygote. It follows NativeInitService,
 * but starts the native zygote instead of executing an init script. It also sets the root path
 * only once rather than on every start. START_NOT_STICKY keeps a killed process from recreating
 * it, and onDestroy releases the helper.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.util.VirtualSpaceUtil;

public class ZtService extends Service {

    /**
     * Its int result is not checked by onStartCommand.
     */
    public native int nativeStartZygote();

    public final String tag = ZtService.class.getSimpleName();

    /**
     * Guards the one-time helper init, root path and zygote start per service instance.
     */
    public boolean initPending = true;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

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
        Log.d(tag, "onStartCommand: intent=" + intent);
        VirtualSpaceInfo virtualSpaceInfo = (VirtualSpaceInfo) intent.getSerializableExtra("VirtualSpaceInfo");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundWithChannel(NativeInitService.notificationId);
        } else {
            startForeground(NativeInitService.notificationId, new Notification());
        }
        if (initPending) {
            HuaweiZygoteHelper.init(this, intent);
            // Set after HuaweiZygoteHelper.init and before nativeStartZygote, so the native start
            // sees this space's root path.
            VirtualSpaceUtil.setNativeRootPath(virtualSpaceInfo);
            nativeStartZygote();
            // Cleared once nativeStartZygote returns, whatever it returned, so a repeat start
            // never calls it a second time.
            initPending = false;
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(tag, "onTaskRemoved: rootIntent=" + rootIntent);
        // Stopping here leads to onDestroy, which removes the notification and releases the
        // helper.
        stopSelf();
    }

    /**
     * Builds the same package-named IMPORTANCE_NONE channel and ongoing notification as the other
     * two services, so they share one channel.
     */
    public final void startForegroundWithChannel(int notificationId){
        String NOTIFICATION_CHANNEL_ID = getPackageName();
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, HuaweiZygoteHelper.channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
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
