/*
 * Builds and posts a status-bar notification for one PushItem, creating the channel first on
 * Android O and later. Its click is a service PendingIntent carrying the clickAction string, so
 * whatever handles that action must read pushCategory and pushId to find the item again. The
 * notification tag is the category and its number the id, so posting the same item again replaces
 * its earlier notification.
 */
package com.android.spush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts one notification per pushed message; its click goes to the host service with the click
 * action and the message's pushCategory / pushId.
 */
public class PushNotificationUtils {
    static final String CHANNEL = "spush";

    public static String clickAction(Context context) {
        return context.getPackageName() + ".action.PUSH_ITEM_CLICK";
    }

    public static void createNotification(Context context, PushItem item, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push",
                    silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(clickAction(context)).setPackage(context.getPackageName())
                .putExtra("pushCategory", item.category).putExtra("pushId", item.id);
        // The request code is the hash of category plus id, e.g. like and 7 give the hash of
        // like7, so distinct items usually get distinct PendingIntents; FLAG_UPDATE_CURRENT
        // replaces the extras of a matching one.
        PendingIntent pending = PendingIntent.getService(context, (item.category + item.id).hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to a platform icon when the application declares none (icon resource 0).
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(item.title)
                .setContentText(item.content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setSilent(silent);
        // The cast keeps only the low 32 bits of the id, while the tag keeps equal ids of
        // different categories apart.
        manager.notify(item.category, (int) item.id, builder.build());
    }
}
