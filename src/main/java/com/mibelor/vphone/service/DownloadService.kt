/*
 * Shows download progress as notifications from a foreground service that is driven only by
 * started intents. The companion helpers build explicit intents whose action is the package name
 * plus a fixed suffix, and onStartCommand matches that action to a start, stop or progress
 * handler. Two pieces of state are shared across calls: the set of ids that keep the service in
 * the foreground, and the time of the last progress notification. A start adds its id, and a stop
 * removes it and leaves the foreground once the set is empty. A progress update of 100 cancels
 * that id's notification.
 */
package com.mibelor.vphone.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import com.mibelor.vphone.module.MainActivity
import com.mibelor.vphone.module.rom.PrepareRomActivity
import com.ralmemex.xmaster.NotificationHelper
import com.ralmemex.xmaster.util.ResourceUtil
import java.util.HashSet
import com.galtenor.kxqp.logging.AppLogger

class DownloadService : Service() {

    /**
     * Wall-clock time in milliseconds of the last progress notification posted, used to throttle
     * updates to one per 500 ms.
     */
    private var lastUpdateTime = 0L

    // Ids that currently hold the service in the foreground
    private val activeForegroundIds = HashSet<String>()

    override fun onCreate() {
        super.onCreate()
        AppLogger.debug("DownloadService", "onCreate")
    }

    /**
     * Any action that matches none of the three strings is ignored. Each action string must match
     * the one built by the companion helper that sends it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        AppLogger.debug("DownloadService", "onStartCommand/action:${intent.action}")
        val action = intent.action
        if (action == packageName + "_action_start_foreground") {
            // If the extra is missing, start and stop fall back to id 2, while the progress branch
            // falls back to 0. Example: a stop intent with no id removes "2".
            var foregroundId = intent.getIntExtra("key_foreground_id", 2)
            var iconName = intent.getStringExtra("key_foreground_icon")
            // A null or empty icon name falls back to the resource name "icon".
            if (TextUtils.isEmpty(iconName)) {
                iconName = "icon"
            }
            startForegroundWithId(
                foregroundId,
                iconName,
                intent.getStringExtra("key_foreground_title"),
                intent.getStringExtra("key_foreground_content"),
                intent.getBooleanExtra("key_pre_download", false)
            )
        } else if (action == packageName + "_action_stop_foreground") {
            val foregroundId = intent.getIntExtra("key_foreground_id", 2)
            removeForegroundId(foregroundId.toString())
        } else if (action == packageName + "_action.updateProgress") {
            val foregroundId = intent.getIntExtra("key_foreground_id", 0)
            val progress = intent.getIntExtra("key_foreground_progress", 0)
            updateDownloadProgress(foregroundId, intent.getStringExtra("key_foreground_title"), intent.getStringExtra("key_foreground_content"), progress, intent.getBooleanExtra("key_pre_download", false))
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless new
        // intents are pending.
        return START_NOT_STICKY
    }

    private fun getNotificationManager(): NotificationManager {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * The throttle is skipped only at progress 100, so completion is always shown. Example: an
     * update at t=1000 is posted, 40% at t=1300 is dropped, and t=1600 is posted.
     */
    private fun updateDownloadProgress(id: Int, title: String?, content: String?, progress: Int, isIntentPre: Boolean) {
        if (System.currentTimeMillis().minus(lastUpdateTime) < 500 && progress != 100) {
            return
        }
        lastUpdateTime = System.currentTimeMillis()
        AppLogger.debug("DownloadService", "updateDownloadProgress/title:$title content:$content progress:$progress")
        val notificationManager = getNotificationManager()
        // When isIntentPre is true, a tap opens MainActivity, otherwise PrepareRomActivity.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent rather than
        // creating a new one on each update.
        val pendIntent = if (isIntentPre) {
            PendingIntent.getActivity(this, 0, Intent(this, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(this, 0, Intent(this, PrepareRomActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // A determinate bar out of 100, so progress is expected in the range 0..100.
        val notification = NotificationHelper.Builder().setContentIntent(pendIntent).setIcon("icon").setTitle(title).setAppName(ResourceUtil.getString3(this, "app_name")).setContent(content)
            .setProgress(100, progress, false)
            .build(applicationContext)
        // Posting with an id that is already shown replaces that notification in place, which is
        // how successive updates move the bar.
        startForeground(id, notification)
        // At 100 the notification is removed, leaving foreground first while no id is held; the
        // id stays in the foreground set until the stop action arrives.
        if (progress == 100) {
            if (activeForegroundIds.isEmpty()) stopForeground(true)
            notificationManager.cancel(id)
        }
    }

    /**
     * Binding is not supported, so clients talk to the service only through the companion's
     * intents.
     */
    override fun onBind(p0: Intent?): IBinder? {
        return null
    }

    /**
     * An id that is not in the set is ignored, so a repeated stop has no further effect. The
     * service leaves the foreground and removes its notification only when the last id is removed.
     */
    private fun removeForegroundId(tmpForegroundId: String) {
        if (activeForegroundIds.contains(tmpForegroundId)) {
            activeForegroundIds.remove(tmpForegroundId)
            if (activeForegroundIds.size == 0) {
                stopForeground(true)
            }
        }
    }

    /**
     * A second start for an id that is already held returns early without posting again. The id is
     * recorded before the notification is built, so it remains in the set even when building
     * throws.
     */
    private fun startForegroundWithId(foregroundId: Int, iconName: String?, title: String?, content: String?, isPreDownload: Boolean) {
        AppLogger.info("DownloadService", "startForegroundWithId/foregroundId:" + foregroundId + " icon:" + iconName + " title:" + title + " content:" + content)
        if (activeForegroundIds.contains(foregroundId.toString())) {
            return
        }
        activeForegroundIds.add(foregroundId.toString())
        var notification: Notification? = null
        try {
            notification = NotificationHelper.Builder().setIcon(iconName).setTitle(title).setContent(content).setContentIntent(
                    PendingIntent.getActivity(
                        this,
                        0,
                        if (isPreDownload) {
                            Intent(this, MainActivity::class.java)
                        } else {
                            Intent(this, PrepareRomActivity::class.java)
                        },
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .build(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.info("DownloadService", "startForegroundWithId/ex:$e")
        }

        if (notification != null) {
            AppLogger.info("DownloadService", "startForegroundWithId/begin/foregroundId:$foregroundId")
            // Progress updates reuse this id, so they replace this notification instead of adding
            // another one.
            startForeground(foregroundId, notification)
        }
    }

    /**
     * Helpers for other components. Each one targets DownloadService explicitly through
     * ComponentName, and it logs and swallows any exception from the start call.
     */
    companion object {
        fun stopForeground2(
            context: Context,
            foregroundId: Int
        ) {
            val intent = Intent(context.packageName + "_action_stop_foreground")
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)
            try {
                // A plain startService is used here because stopping does not post a notification.
                context.startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/stopForegroundExternal:$e")
            }
        }

        fun startForeground2(
            context: Context,
            foregroundId: Int,
            iconName: String,
            title: String,
            content: String,
            isPreDownload: Boolean
        ) {
            val intent = Intent(context.packageName + "_action_start_foreground")
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)
            intent.putExtra("key_foreground_icon", iconName)
            intent.putExtra("key_foreground_title", title)
            intent.putExtra("key_foreground_content", content)
            intent.putExtra("key_pre_download", isPreDownload)
            try {
                // On API 26 and above, startForegroundService is used, which expects the service
                // to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/startForegroundExternal:$e")
            }
        }

        fun updateProgress(
            context: Context,
            foregroundId: Int,
            iconName: String,
            title: String,
            content: String,
            progress: Int,
            isPreDownload: Boolean
        ) {
            // This suffix uses a dot, unlike the underscore in the start and stop actions, and it
            // must match onStartCommand exactly.
            val intent = Intent(context.packageName + "_action.updateProgress")
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)
            intent.putExtra("key_foreground_icon", iconName)
            intent.putExtra("key_foreground_title", title)
            intent.putExtra("key_foreground_content", content)
            intent.putExtra("key_foreground_progress", progress)
            intent.putExtra("key_pre_download", isPreDownload)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/updateForegroundProgress:$e")
            }
        }

    }
    
}
