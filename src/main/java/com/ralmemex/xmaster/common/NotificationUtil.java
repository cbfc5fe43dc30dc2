/*
 * Builds, and optionally posts, one notification from settings gathered by a fluent builder. The
 * setters only store fields, and build(context) runs the whole path. On API 26+ with a target SDK
 * of 26+, createChannel registers a channel named after the last package segment and the
 * notification is built on it; otherwise a channel-less NotificationCompat builder is used. Both
 * paths resolve icons and strings by resource name through ResourceUtil. The result then gets its
 * flags and, when notify is set, is posted under notificationId. Filling defaults writes
 * importance and iconName back into the fields, so a reused builder keeps them.
 */
package com.ralmemex.xmaster.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralmemex.xmaster.util.ResourceUtil;
import com.galtenor.kxqp.logging.AppLogger;

public class NotificationUtil {


    public static class NotificationBuilder {

        private CharSequence appName; // 通知栏显示的app名称

        private Bitmap largeIcon;

        private boolean notify; // 是否发布通知
        private int notificationId; // 通知id
        private String iconName; // 通知icon

        private String contentText;
        private String contentTitle;

        private boolean ongoing;//是否常驻

        /**
         * When lightColor is nonzero, these three values are passed to setProgress as max,
         * progress and indeterminate, in that order.
         */
        private int lightColor;
        private int lightOnMs;
        private boolean lightOffMs;

        /**
         * The values 4 and 2 match Notification.DEFAULT_LIGHTS and DEFAULT_VIBRATE. On a channel
         * they enable lights and vibration, and on the legacy path the whole value goes to
         * setDefaults.
         */
        private int channelFlags;

        /**
         * -1 means unset; createChannel replaces it with IMPORTANCE_LOW.
         */
        private int importance = -1; //for v26

        private PendingIntent contentIntent;

        public NotificationBuilder setNotify(boolean notify) {
            this.notify = notify;
            return this;
        }

        public NotificationBuilder setIconName(String iconName) {
            this.iconName = iconName;
            return this;
        }

        public NotificationBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public NotificationBuilder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public NotificationBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public NotificationBuilder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public NotificationBuilder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public NotificationBuilder setLights(int argb, int onMs, boolean offMs) {
            this.lightColor = argb;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        public NotificationBuilder setChannelFlags(int channelFlags) {
            this.channelFlags = channelFlags;
            return this;
        }

        /**
         * -3 means unset. The legacy path turns it into priority 0, and createChannel raises the
         * channel to IMPORTANCE_HIGH only when it equals PRIORITY_MAX.
         */
        private int priority = -3; //-3 表示未设置
        public NotificationBuilder setAppName(CharSequence appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Returns null below API 26 or when the app targets below 26, which routes
         * buildNotification to the channel-less path.
         */
        private NotificationChannel createChannel(Context context) {
            NotificationChannel channel = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int vpn = context.getApplicationInfo().targetSdkVersion;
                if (! (vpn >= Build.VERSION_CODES.O)) {
                    return null;
                }
                String packageName = context.getPackageName();
                String[] packageItems = packageName.split("\\.");
                // The id and the visible name are both the last package segment, so
                // com.example.app gives "app" and every builder in the app shares one channel.
                String tail = packageItems[packageItems.length-1];
                // Writing the field keeps LOW for later builds from this same builder.
                if (importance == -1) {
                    importance = NotificationManager.IMPORTANCE_LOW;
                }

                channel = new NotificationChannel(tail, tail, importance);

                // With channelFlags 6, 6 & 4 = 4 enables lights and 6 & 2 = 2 enables vibration;
                // with 0, only lights are enabled.
                if (channelFlags != 0) {
                    int lights = channelFlags & 4;
                    if (lights == 4) {
                        channel.enableLights(true);
                    }
                    int vibration = channelFlags & 2;
                    if (vibration == 2) {
                        channel.enableVibration(true);
                    }
                } else {
                    channel.enableLights(true);
                }

                if (priority == Notification.PRIORITY_MAX) {
                    channel.setImportance(android.app.NotificationManager.IMPORTANCE_HIGH);
                }

                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                /////android创建slot///////
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is registered before posting so that its id exists when the
                // notification uses it on API 26+.
                manager.createNotificationChannel(channel);
            }
            return channel;
        }

        private Notification buildNotification(Context context) {
            Notification notification = null;
            try {
                NotificationChannel channel = createChannel(context);
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Checks the same API and target conditions again, and also a null channel, before
                // using the channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O && channel != null) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId())
                            .setContentText(contentText);
                    String model = Build.MODEL;
                    AppLogger.debug("NotificationUtil", "createNotification mode" + model);
                    // One device model on API 28 gets priority 1, which is
                    // NotificationCompat.PRIORITY_HIGH.
                    if (!TextUtils.isEmpty(model) && model.toLowerCase().equals("mi 8")) {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                            AppLogger.debug("NotificationUtil", "createNotification mi 8");
                            builder.setPriority(1);
                        }
                    }
                    // Falls back to a drawable named "icon" and stores that name in the field.
                    if (TextUtils.isEmpty(iconName)) {
                        iconName = "icon";
                    }
                    builder.setContentTitle(contentTitle).setSmallIcon(ResourceUtil.getDrawableId(context, iconName));
                    // The app-name subtext, timestamp, large icon and tap action are added only
                    // when a content intent is set. An unset largeIcon falls back to the "icon"
                    // drawable.
                    if (contentIntent != null) {
                        CharSequence name = appName;
                        if (TextUtils.isEmpty(appName)) {
                            name = ResourceUtil.getString3(context, "app_name");
                        }
                        long now = System.currentTimeMillis();
                        Bitmap bitmap = largeIcon;
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "icon"));
                        }
                        builder.setSubText(name).setWhen(now).setLargeIcon(bitmap).setContentIntent(contentIntent);
                    }
                    if (lightColor != 0) {
                        builder.setProgress(lightColor, lightOnMs, lightOffMs);
                    }
                    notification = builder.build();
                } else {
                    // Pre-channel builder, used below API 26 or when the app targets below 26.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentText(contentText)
                            .setContentTitle(contentTitle);
                    if (TextUtils.isEmpty(iconName)) {
                        iconName = "icon";
                    }
                    builder.setSmallIcon(ResourceUtil.getDrawableId(context, iconName));
                    if (contentIntent != null) {
                        CharSequence name = appName;
                        if (TextUtils.isEmpty(appName)) {
                            name = ResourceUtil.getString3(context, "app_name");
                        }
                        long now = System.currentTimeMillis();
                        // Here the title also fills BigTextStyle for the expanded view, and
                        // priority -3 becomes 0 (PRIORITY_DEFAULT).
                        builder.setSubText(name)
                                .setWhen(now)
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "icon"))).setContentIntent(contentIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentTitle))
                                .setPriority((priority == -3) ? 0 : priority);
                        if (lightColor != 0) {
                            builder.setProgress(lightColor, lightOnMs, lightOffMs);
                        } else {
                            // Defaults are applied only when no progress is set, reading
                            // channelFlags as DEFAULT_* bits, so 6 asks for vibration and lights.
                            if (channelFlags != 0) {
                                builder.setDefaults(channelFlags);
                            }
                        }
                    }
                    notification = builder.build();
                }
                if (notification != null) {
                    // Assignment, not OR, replaces every flag the builder set with
                    // FLAG_AUTO_CANCEL, so a tap clears the notification. ongoing then adds
                    // FLAG_NO_CLEAR so it survives clear-all.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    if (ongoing) {
                        notification.flags |= Notification.FLAG_NO_CLEAR;
                    }
                    if (notify) {
                        // Posting again with the same notificationId replaces the earlier
                        // notification.
                        manager.notify(notificationId, notification);
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed. The method then returns null, or the
                // built notification if the failure came while posting it.
                e.printStackTrace();
            }
            return notification;
        }

        public Notification build(Context context) {
            return buildNotification(context);
        }


    }
}
