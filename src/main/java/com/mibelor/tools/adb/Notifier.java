/*
 * Builds and posts the pairing service's single notification under one channel and one id, so each
 * state replaces the one before it on screen. The constructor registers a high-importance channel
 * on Android O and later. Each state method builds through builder() and shows the result through
 * post(), which also returns the Notification to the caller. The found state carries a reply
 * action whose text input reaches PairingService with action "reply" under the key "paring_code";
 * the searching state carries a stop action.
 */
package com.mibelor.tools.adb;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

/**
 * The pairing service's notification (channel adb_pairing, id 1): searching, found (with a reply
 * field for the pairing code, key "paring_code"), pairing, and a final title and text.
 */
public class Notifier {
    static final String CHANNEL = "adb_pairing";
    static final int ID = 1;
    private final Context context;
    private final NotificationManager manager;

    public Notifier(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from O on; before that, NotificationCompat ignores the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.adb_pairing_channel), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static Intent startIntent(Context context) {
        return new Intent(context, PairingService.class).setAction("start");
    }

    public static Intent stopIntent(Context context) {
        return new Intent(context, PairingService.class).setAction("stop");
    }

    /**
     * setOnlyAlertOnce stops sound and vibration from repeating while a notification with the same
     * id is still showing, and every state reuses that id.
     */
    private NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
    }

    private Notification post(NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        manager.notify(ID, notification);
        return notification;
    }

    public Notification searching() {
        // Request code 2 keeps this PendingIntent apart from the reply one, which uses 3. The stop
        // intent needs no filled-in extras, so it can be immutable.
        return post(builder(context.getString(R.string.adb_pairing_searching), null)
                .addAction(0, context.getString(R.string.adb_pairing_stop),
                        PendingIntent.getService(context, 2, stopIntent(context), PendingIntent.FLAG_IMMUTABLE)));
    }

    public Notification found() {
        RemoteInput input = new RemoteInput.Builder("paring_code")
                .setLabel(context.getString(R.string.adb_pairing_code_hint)).build();
        // From Android S on, the reply PendingIntent must be mutable so the system can add the
        // RemoteInput result to it. FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with
        // request code 3.
        PendingIntent reply = PendingIntent.getService(context, 3,
                new Intent(context, PairingService.class).setAction("reply"),
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        return post(builder(context.getString(R.string.adb_pairing_found), null)
                .addAction(new NotificationCompat.Action.Builder(0, context.getString(R.string.adb_pairing_code_hint), reply)
                        .addRemoteInput(input).build()));
    }

    public Notification pairing() {
        return post(builder(context.getString(R.string.adb_pairing_in_progress), null));
    }

    public Notification update(String title, String text) {
        return post(builder(title, text));
    }
}
