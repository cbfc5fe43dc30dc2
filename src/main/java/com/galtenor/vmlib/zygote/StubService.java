/*
 * Gives forty empty nested subclasses, P01 through P40, the same start logic under distinct class
 * names. On a non-null start intent the service reads a VirtualSpaceInfo and goes foreground under
 * NativeInitService.notificationId. On the first start of an instance it initializes
 * HuaweiZygoteHelper and sets the native root path. If the intent carries a positive stub_id, it
 * then sends command 1 to native code with that id and the z_flags and zs_flags extras. The bonce
 * flag limits this setup to one run per instance, and onDestroy releases the helper.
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

public class StubService extends Service {
    /**
     * Built from the runtime class, so an instance of P07 logs as "StubService$P07".
     */
    public final String TAG = "StubService$" + getClass().getSimpleName();
    /**
     * True until the first non-null start intent has gone through the setup block.
     */
    public boolean bonce = true;

    /**
     * Native method bound to this class; onStartCommand sends its command this way rather than
     * through the static helper below.
     */
    public native int nativeSendStubZygoteCmd(int cmd, int id, int flag, int zsFlag);

    /**
     * Forwards the same four arguments to HuaweiZygoteHelper.sendStubZygoteCmd and needs no
     * service instance.
     */
    public static void sendStubServiceCmd(int cmd, int id, int flag, int zsFlag) {
        HuaweiZygoteHelper.sendStubZygoteCmd(cmd, id, flag, zsFlag);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: intent=" + intent + ", bonce=" + bonce);
        // A sticky restart can deliver a null intent. Returning here before any extra is read
        // leaves bonce unchanged, so a later real intent still runs the setup.
        if (null == intent) {
            return Service.START_NOT_STICKY;
        }
        VirtualSpaceInfo virtualSpaceInfo = (VirtualSpaceInfo) intent.getSerializableExtra("VirtualSpaceInfo");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startMyOwnForeground(NativeInitService.notificationId);
        } else {
            startForeground(NativeInitService.notificationId, new Notification());
        }
        // Unlike NativeInitService, the root path is set only here, after the helper init, so
        // later start requests never change it.
        if (bonce) {
            HuaweiZygoteHelper.init(this, intent);
            VirtualSpaceUtil.setNativeRootPath(virtualSpaceInfo);
            // Missing extras default to 0. With stub_id absent, stubId is 0, fails the > 0 test
            // and no command is sent, yet bonce is still cleared below.
            int stubId = intent.getIntExtra("stub_id", 0);
            int zFlag = intent.getIntExtra("z_flags", 0);
            int zsFlag = intent.getIntExtra("zs_flags", 0);
            if (stubId > 0) {
                nativeSendStubZygoteCmd(1, stubId, zFlag, zsFlag);
            }
            bonce = false;
        } else {
            // Repeat starts skip the setup but still ask to be sticky, like the first start.
            return Service.START_STICKY;
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        stopForeground(true);
        HuaweiZygoteHelper.release();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved: rootIntent=" + rootIntent);
        // stopSelf leads to onDestroy, which removes the notification and releases the helper.
        stopSelf();
    }

    /**
     * Same channel and notification as NativeInitService.startForegroundWithChannel: the channel
     * id is the package name, so every stub shares one channel.
     */
    private void startMyOwnForeground(int notificationId){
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

    /**
     * Each Pnn subclass adds nothing, so any change to StubService applies to all forty, and each
     * has its own bonce flag per instance.
     */
    public static class P01 extends StubService {

    }

    public static class P02 extends StubService {

    }

    public static class P03 extends StubService {

    }

    public static class P04 extends StubService {

    }

    public static class P05 extends StubService {

    }

    public static class P06 extends StubService {

    }

    public static class P07 extends StubService {

    }

    public static class P08 extends StubService {

    }

    public static class P09 extends StubService {

    }

    public static class P10 extends StubService {

    }

    public static class P11 extends StubService {

    }

    public static class P12 extends StubService {

    }

    public static class P13 extends StubService {

    }

    public static class P14 extends StubService {

    }

    public static class P15 extends StubService {

    }

    public static class P16 extends StubService {

    }

    public static class P17 extends StubService {

    }

    public static class P18 extends StubService {

    }

    public static class P19 extends StubService {

    }

    public static class P20 extends StubService {

    }

    public static class P21 extends StubService {

    }

    public static class P22 extends StubService {

    }

    public static class P23 extends StubService {

    }

    public static class P24 extends StubService {

    }

    public static class P25 extends StubService {

    }

    public static class P26 extends StubService {

    }

    public static class P27 extends StubService {

    }

    public static class P28 extends StubService {

    }

    public static class P29 extends StubService {

    }

    public static class P30 extends StubService {

    }

    public static class P31 extends StubService {

    }

    public static class P32 extends StubService {

    }

    public static class P33 extends StubService {

    }

    public static class P34 extends StubService {

    }

    public static class P35 extends StubService {

    }

    public static class P36 extends StubService {

    }

    public static class P37 extends StubService {

    }

    public static class P38 extends StubService {

    }

    public static class P39 extends StubService {

    }

    public static class P40 extends StubService {

    }
}
