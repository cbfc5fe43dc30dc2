/*
 * Keeps the app in the foreground while downloads run, and is driven only by start intents from
 * the companion helpers. Callers use startForegroundExternal, then updateForegroundProgress as
 * work advances, then stopForegroundExternal. Each helper packs an id and notification text into
 * extras under an action built from the package name, and onStartCommand routes that action to
 * startForegroundWithId, updateDownloadProgress or stopForegroundWithId. foregroundIds holds the
 * started ids, so the service leaves the foreground only after every held id is stopped. Updates
 * are throttled through lastProgressTime, and an update at 100 closes its notification.
 */
package com.ralmemex.xmaster.common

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
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.feedback.PrepareRomActivity
import com.galtenor.kxqp.logging.AppLogger

/**
 * All callbacks run on the main thread, so foregroundIds and lastProgressTime are touched by one
 * thread only.
 */
class DownloadService : Service() {
    /**
     * Ids are stored as strings. The start path adds foregroundId.toString() and the stop path
     * looks up the same form, so both must keep converting the Int the same way. Because this is a
     * set, repeating a start for an id adds nothing.
     */
    private val foregroundIds = HashSet<String>()

    companion object {
        // Asks the service to release one id. It uses startService on every Android version, so
        // nothing obliges the service to call startForeground for this request. If the start is
        // refused, the exception is logged and the caller sees no error.
        fun stopForegroundExternal(context: Context, foregroundId: Int) {
            // The action must match the string onStartCommand compares against, which is built
            // from the same package name.
            val intent = Intent(context.packageName + "_action_stop_foreground")
            // The explicit component makes the intent reach this service whatever its action
            // string is.
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)

            try {
                context.startService(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/stopForegroundExternal:$ex")
            }

        }

        // Asks the service to post a notification for foregroundId and hold that id. On Android O
        // and later it uses startForegroundService, which obliges the service to call
        // startForeground soon after. startForegroundWithId does so unless the id is already held
        // or the notification fails to build.
        fun startForegroundExternal(context: Context, foregroundId: Int, icon: String,
                                    title: String, content: String, preDownload: Boolean) {
            val intent = Intent(context.packageName + "_action_start_foreground")
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)
            intent.putExtra("key_foreground_icon", icon)
            intent.putExtra("key_foreground_title", title)
            intent.putExtra("key_foreground_content", content)
            // preDownload decides which activity the notification opens when tapped.
            intent.putExtra("key_pre_download", preDownload)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/startForegroundExternal:$ex")
            }

        }

        // Sends one progress value. Only a value of exactly 100 bypasses the service's 500 ms
        // throttle and closes the notification.
        fun updateForegroundProgress(context: Context, foregroundId: Int, icon: String, title: String,
                                     content: String, progress: Int, preDownload: Boolean) {
            // This action has a dot before updateProgress, unlike the underscore in the other two
            // actions; onStartCommand matches the same dotted string.
            val intent = Intent(context.packageName + "_action.updateProgress")
            intent.component = ComponentName(context, DownloadService::class.java)
            intent.putExtra("key_foreground_id", foregroundId)
            intent.putExtra("key_foreground_icon", icon)
            intent.putExtra("key_foreground_title", title)
            intent.putExtra("key_foreground_content", content)
            intent.putExtra("key_foreground_progress", progress)
            intent.putExtra("key_pre_download", preDownload)

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                AppLogger.info("DownloadService", "DownloadService/updateForegroundProgress:$ex")
            }

        }
    }

    override fun onCreate() {
        super.onCreate()

        AppLogger.debug("DownloadService", "onCreate")
    }

    /**
     * Returning null means the service cannot be bound; it is driven only by start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * An action that matches none of the three branches does nothing, and the method still returns
     * START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        AppLogger.debug("DownloadService", "onStartCommand/action:" + intent.action)
        val action = intent.action
        if (action == packageName + "_action_start_foreground") {
            // A missing id falls back to 2 here and in the stop branch, so a start and a stop that
            // both lack an id still pair up.
            val foregroundId = intent.getIntExtra("key_foreground_id", 2)
            val icon = intent.getStringExtra("key_foreground_icon") ?: ""
            val title = intent.getStringExtra("key_foreground_title")

            val content = intent.getStringExtra("key_foreground_content")

            val preDownload = intent.getBooleanExtra("key_pre_download", false)

            // An empty or missing icon name becomes "icon", so icon is never null when it reaches
            // startForegroundWithId and its !! cannot throw.
            startForegroundWithId(foregroundId, if (TextUtils.isEmpty(icon))
                "icon"
            else
                icon, title, content, preDownload)
        } else if (action == packageName + "_action_stop_foreground") {
            val foregroundId = intent.getIntExtra("key_foreground_id", 2)
            stopForegroundWithId(foregroundId.toString())
        } else if (action == packageName + "_action.updateProgress") {
            // The update branch defaults a missing id to 0, not 2 as the other branches do.
            val foregroundId = intent.getIntExtra("key_foreground_id", 0)
            val progress = intent.getIntExtra("key_foreground_progress", 0)
            val title = intent.getStringExtra("key_foreground_title")
            val content = intent.getStringExtra("key_foreground_content")
            val preDownload = intent.getBooleanExtra("key_pre_download", false)

            updateDownloadProgress(foregroundId, title, content, progress, preDownload)
        }

        // With START_NOT_STICKY, a killed process is not restarted until a new request arrives,
        // and the in-memory foregroundIds are lost with it.
        return Service.START_NOT_STICKY
    }

    private fun getNotificationManager(): NotificationManager {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Time of the last update that got through. Starting at 0 lets the first update always pass.
     */
    private var lastProgressTime: Long = 0
    /**
     * Replaces the notification for foregroundId with new text and progress. It does not check
     * foregroundIds, so it posts even for an id that was never started. Throttle example: an
     * update passes at t=1000 ms; one at t=1300 with progress 40 is dropped; one at t=1300 with
     * progress 100 still passes; one at t=1600 passes.
     */
    private fun updateDownloadProgress(foregroundId: Int, title: String?,
                                       content: String?, progress: Int, preDownload: Boolean) {
        // 限制频率
        if (System.currentTimeMillis() - lastProgressTime < 500 && progress != 100) {
            // A dropped update is discarded, not queued, so the notification keeps its older text
            // until a later update passes.
            return
        }

        // Only updates that pass reset the window, so a steady stream every 100 ms shows about one
        // update per 500 ms.
        lastProgressTime = System.currentTimeMillis()

        AppLogger.debug("DownloadService", "updateDownloadProgress/title:" + title +
                " content:" + content + " progress:" + progress)

        // The manager is used only to cancel the notification once progress reaches 100.
        val manager = getNotificationManager()
        // Tapping opens MainActivity when preDownload is set, and PrepareRomActivity otherwise.
        val pendingIntent = if (preDownload) PendingIntent.getActivity(this, 0, Intent(this,
                MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) else PendingIntent.getActivity(this, 0, Intent(this,
                PrepareRomActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Each shown update calls startForeground again with the same id, replacing that
        // notification.
        startForeground(foregroundId,
                NotificationUtil.NotificationBuilder()
                        .setContentIntent(pendingIntent)
                        .setIconName("icon")
                        .setContentTitle(title)
                        .setAppName(ResourceUtil.getString3(this@DownloadService, "app_name"))
                        .setContentText(content)
                        .setLights(100, progress, false)
                        .build(applicationContext))

        // The notification is cancelled here, leaving foreground first while no id is held; the
        // id stays in foregroundIds until a stop request arrives.
        if (progress == 100) {
            if (foregroundIds.isEmpty()) stopForeground(true)
            manager.cancel(foregroundId)
        }
    }

    /**
     * Releases one id. An id that is not held is ignored, so a repeated stop does nothing.
     * stopForeground(true) runs only when the set becomes empty, so the service stays in the
     * foreground while any other id is held.
     */
    private fun stopForegroundWithId(foregroundId: String) {
        if (foregroundIds.contains(foregroundId)) {
            foregroundIds.remove(foregroundId)

            if (foregroundIds.size == 0) {
                stopForeground(true)
            }
        }
    }

    /**
     * Posts the first notification for an id and enters the foreground with it. Later starts for
     * an id that is already held return early, so their title and content are ignored.
     */
    private fun startForegroundWithId(foregroundId: Int, icon: String?, title: String?,
                                      content: String?, preDownload: Boolean) {
        AppLogger.info("DownloadService", "startForegroundWithId/foregroundId:" + foregroundId +
                " icon:" + icon + " title:" + title + " content:" + content)

        if (foregroundIds.contains(foregroundId.toString())) {
            return
        }

        // The id is recorded before building, so it stays held even if building fails below. A
        // stop request for it still counts toward leaving the foreground.
        foregroundIds.add(foregroundId.toString())

        var notification: Notification? = null

        try {
            // The same activity choice as in updateDownloadProgress. FLAG_IMMUTABLE states the
            // mutability that Android 12 and later require of every PendingIntent.
            val pendingIntent = if (preDownload) PendingIntent.getActivity(this, 0, Intent(this,
                    MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) else PendingIntent.getActivity(this, 0, Intent(this,
                    PrepareRomActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val builder = NotificationUtil.NotificationBuilder()
                    .setIconName(icon!!)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
            notification = builder.build(applicationContext)
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppLogger.info("DownloadService", "startForegroundWithId/ex:$ex")
        }

        // If building failed, notification is still null and startForeground is skipped, while the
        // id remains in foregroundIds.
        if (notification != null) {
            AppLogger.info("DownloadService", "startForegroundWithId/begin/foregroundId:" +
                    foregroundId)
            startForeground(foregroundId, notification)
        }
    }
}
