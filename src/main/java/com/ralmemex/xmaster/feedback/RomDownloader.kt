/*
 * Downloads one Rom's rootfs.zip with OkDownload, keeps the Rom's status and downloadOffset up to
 * date, and passes each change to a weakly held DownloadCallback. getOrCreate keeps a single
 * shared instance and records whether the latest caller is a PrepareRomActivity, which decides
 * whether success is delivered. download binds the Rom and callback, builds the task once, fills
 * in status and offset from OkDownload's saved state, and then posts the start to a private
 * background HandlerThread. The task callbacks update offset and status. On completion the file is
 * MD5-checked on the IO executor, and failures lead to resumeDownload, which cancels every
 * dispatcher task and restarts after five seconds.
 */
package com.ralmemex.xmaster.feedback

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.widget.Toast
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.R
import com.galtenor.kxqp.gs.net.NetworkUtil
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import com.ralmemex.xmaster.statistics.TaskExecutor
import com.ralmemex.xmaster.common.FileUtil
import com.ralmemex.xmaster.common.DownloadService
import com.ralmemex.xmaster.common.DownloadStatusMapper
import com.ralmemex.xmaster.common.VPhonePaths
import com.ralmemex.xmaster.db.entity.Rom
import com.ralmemex.xmaster.statistics.StatisticsReporter
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import org.pelvivel.sdk.BaseApp
import org.vt.network.ServerSetting
import java.io.File
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException

class RomDownloader(private var context: Context) {
    /**
     * Built once by download from the Rom's URL. It stays null until then, or when the Rom has no
     * URL, and every control method returns early while it is null.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Held weakly so the downloader does not keep a caller alive. Each download call replaces it,
     * and once it is collected the notifications are skipped.
     */
    private var callbackRef: WeakReference<DownloadCallback?>? = null
    /**
     * Set by the first download call and never cleared, so a later call with an unequal Rom gets
     * null back.
     */
    private var rom: Rom? = null
    /**
     * Runs on the background thread created in init, so starts and delayed restarts happen in
     * order off the main thread.
     */
    private val handler: Handler
    private val tag = javaClass.simpleName

    /**
     * Set on every getOrCreate call: true only when that caller is a PrepareRomActivity.
     */
    private var foreground = true
    /**
     * Writes and notifies only on a real change, so repeated callbacks with the same status do not
     * fire onRomUpdated again.
     */
    private fun setStatus(status: Rom.RomStatus) {
        Log.d(tag, "postDownloadProgressChanged: $status")
        val rom = rom
        if (rom != null && rom.status != status) {
            rom.status = status
            callbackRef?.get()?.onRomUpdated(rom)
        }
    }

    private fun setDownloadOffset(downloadOffset: Long) {
        val rom = rom
        if (rom != null) {
            // Repeated offsets are ignored, which avoids redundant callbacks and notification
            // updates.
            if (rom.downloadOffset == downloadOffset) {
                return
            }
            rom.downloadOffset = downloadOffset
            // The callback sees the raw offset, before the clamp below is applied.
            callbackRef?.get()?.onRomUpdated(rom)
            Log.d(tag, "postDownloadProgressChanged: $downloadOffset : ${rom.size} ")
            // An offset past the size is reset to 0 so the percentage cannot exceed 100. For
            // example, size 200 and offset 250 gives 0.
            rom.downloadOffset = if (rom.downloadOffset > rom.size) 0 else rom.downloadOffset
            // Example: offset 50 and size 200 gives 50 * 100f / 200 = 25.0, which becomes 25.
            val progress = (rom.downloadOffset * 100f / rom.size).toInt()
            // Updates notification 1 with the formatted percentage and a "%" appended; the last
            // argument is the inverse of foreground.
            DownloadService.updateForegroundProgress(
                BaseApp.getInstance(),
                1,
                "icon",
                ResourceUtil.getString3(
                    BaseApp.getInstance(),
                    "rom_download_title"
                ),
                String.format(
                    ResourceUtil.getString3(
                        BaseApp.getInstance(),
                        "rom_download_progress_content"
                    ), progress
                ) + "%",
                progress,
                !foreground
            )
        }
    }

    private fun setForeground(isForeground: Boolean) {
        foreground = isForeground
    }

    /**
     * Start download.
     *
     * @param rom2 the rom to download
     * @param downLoadCallBack the download callback
     */
    fun download(rom2: Rom, downLoadCallBack: DownloadCallback): DownloadTask? {
        // The first call binds the Rom and stores its JSON under global_key_rom_info in the
        // global_config prefs.
        if (rom == null) {
            this.rom = rom2
            // PrepareRomActivity, opened from the download notification, reads it back.
            PrefsHelper.open(context, "global_config").putString2("global_key_rom_info", rom2.toJson().toString())
        } else if (rom != rom2) {
            // A different Rom while one is bound starts nothing and changes nothing.
            return null
        }
        callbackRef = WeakReference<DownloadCallback?>(downLoadCallBack)
        // The task is built only once. It uses a single connection, progress callbacks at least
        // 500 ms apart, and a file that is already complete is passed instead of downloaded again.
        if (downloadTask == null) {
            val parentFile = File(VPhonePaths.getRootFsPath(context))
            val downloadUrl = rom2.downloadUrl
            if (downloadUrl != null) {
                downloadTask = DownloadTask.Builder(ServerSetting.rewrite(downloadUrl), parentFile)
                    .setFilename("rootfs.zip")
                    .setConnectionCount(1)
                    .setMinIntervalMillisCallbackProcess(500)
                    .setPassIfAlreadyCompleted(true)
                    .build()
            }
        }
        if (downloadTask != null) {
            val status = StatusUtil.getStatus(downloadTask!!)
            // Maps OkDownload's stored status onto the Rom before any start, so the caller sees
            // the current state right away.
            rom!!.status = DownloadStatusMapper.toRomStatus(status)
            val breakpointInfo = StatusUtil.getCurrentInfo(downloadTask!!)
            if (breakpointInfo != null) {
                Log.d(tag, "init status with: $breakpointInfo")
                // Restores the offset from the saved breakpoint, so progress picks up from the
                // bytes already on disk.
                rom2.downloadOffset = breakpointInfo.totalOffset
            }
            callbackRef?.get()?.onRomUpdated(rom!!)
        }
        // The start runs on the handler thread and is skipped while the task is running, so
        // repeated download calls do not enqueue it twice.
        handler.post {
            if (!isDownloading()) {
                showNotification(
                    1,
                    "开始下载虚拟空间"
                )
                startDownloadTask()
            }
        }
        // May be null when the Rom has no downloadUrl.
        return downloadTask
    }

    /**
     * Reached from the handler thread, either from download or from the delayed restart in
     * resumeDownload.
     */
    private fun startDownloadTask() {
        if (null == downloadTask) {
            return
        }
        // Starts the task with its progress and result callbacks
        downloadTask!!.enqueue4WithSpeed(
            { task ->
                AppLogger.debug(
                    tag,
                    "$tag/startDownload() called with: thread = [" + Thread.currentThread()
                        .toString() + "], task = [" + task + "]"
                )
                // Task start moves the Rom to DOING.
                setStatus(Rom.RomStatus.DOING)
            },
            null,
            ResponseCodeLogger::logResponseCode,
            { _, info, _, _ ->
                setDownloadOffset(
                    info.totalOffset
                )
            },
            OffsetLogger::logOffset,
            { _, currentOffset, _ ->
                setDownloadOffset(
                    currentOffset
                )
            },
            BlockInfoLogger::logBlockInfo,
            taskEnd@{ task, cause, realCause, _ ->
                Log.d(
                    tag,
                    "$tag/startDownload() thread = [" + Thread.currentThread()
                        .toString() + "], task = [" + task + "], cause = [" + cause + "], realCause = [" + realCause + "], status = [" + StatusUtil.getStatus(
                        task
                    ) + "]"
                )
                // The MD5 check reads the whole file, so it runs on the IO executor. On a mismatch
                // the status is set to FAILURE instead of DONE.
                if (cause == EndCause.COMPLETED) {
                    Log.d(tag, "----download COMPLETED----")
                    // Forces the notification to 100% before the MD5 is computed, because the last
                    // progress callback may have come in below 100.
                    val runnable = Runnable {
                        DownloadService.updateForegroundProgress(
                            BaseApp.getInstance(),
                            1,
                            "icon",
                            ResourceUtil.getString3(
                                BaseApp.getInstance(),
                                "rom_download_title"
                            ),
                            String.format(
                                ResourceUtil.getString3(
                                    BaseApp.getInstance(),
                                    "rom_download_progress_content"
                                ), 100
                            ) + "%",
                            100,
                            !foreground
                        )
                        val file = task.file
                        val md5 =
                            FileUtil.getFileMd5(file!!.absolutePath)
                        // The comparison ignores case. A Rom with a null md5 counts as a mismatch,
                        // while a missing Rom skips the check.
                        if (rom != null && !md5.equals(rom?.md5, ignoreCase = true)) {
                            Log.e(tag, "file is wrong because of md5 is wrong $md5")
                            // Status changes are posted to the main thread because this runnable
                            // runs on the IO executor.
                            TaskExecutor.postToMain { setStatus(Rom.RomStatus.FAILURE) }
                            return@Runnable
                        }
                        TaskExecutor.postToMain {
                            setStatus(Rom.RomStatus.DONE)
                            val prefsHelper = PrefsHelper.open(
                                context,
                                "global_config"
                            )
                            // Records that a Rom download has finished successfully.
                            prefsHelper.putBoolean2(
                                "pre_download_rom_status",
                                true
                            )
                            // Reports statistics event 4000 with status code 2.
                            showNotification(
                                2,
                                "下载完成"
                            )
                            // Success is delivered only while the latest caller of getOrCreate was
                            // a PrepareRomActivity.
                            if (foreground) callbackRef?.get()
                                ?.onDownloadSuccess(
                                    task.file!!.absolutePath
                                )
                        }
                    }
                    TaskExecutor.executeIo(runnable)
                }
                if (realCause != null) {
                    Log.d(tag, "----download printStackTrace----", realCause)
                    realCause.printStackTrace()
                    // A socket timeout retries directly: no FAILURE status, no stopping of the
                    // foreground service, and no failure report.
                    if (realCause is SocketTimeoutException) {
                        resumeDownload()
                        return@taskEnd
                    }
                    // Other errors stop foreground service 1, set FAILURE, report status code 3,
                    // and retry only when a network is available.
                    DownloadService.stopForegroundExternal(
                        context,
                        1
                    )
                    setStatus(Rom.RomStatus.FAILURE)
                    showNotification(
                        3,
                        "下载失败"
                    )
                    Log.e(tag, "download error", realCause)
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        resumeDownload()
                    }
                }
            }
        )
    }

    /**
     * Does nothing while the task is missing, running or completed. Otherwise it shows a toast,
     * cancels downloads and restarts the task 5000 ms later on the handler thread.
     */
    fun resumeDownload() {
        if (null == downloadTask) {
            return
        }
        val status = StatusUtil.getStatus(downloadTask!!)
        AppLogger.debug(
            tag,
            "$tag/attemptResumeDownload thread = [" + Thread.currentThread()
                .toString() + "], status = [" + status + "]"
        )
        if (status === StatusUtil.Status.COMPLETED || status === StatusUtil.Status.RUNNING) {
            return
        }
        val msg: String = context.resources.getString(R.string.retry_resume_download)
        showToast(msg)
        // Cancels every task in OkDownload's shared dispatcher, not only this one.
        OkDownload.with().downloadDispatcher().cancelAll()
        handler.postDelayed({ startDownloadTask() }, 5000)
    }

    /**
     * onRomUpdated must be implemented, while onDownloadSuccess defaults to doing nothing.
     */
    abstract class DownloadCallback {
        abstract fun onRomUpdated(rom: Rom)
        open fun onDownloadSuccess(filepath: String) {}
    }

    /**
     * Only RUNNING counts; a pending or idle task reports false.
     */
    fun isDownloading(): Boolean {
        return if (null == downloadTask) {
            false
        } else StatusUtil.getStatus(downloadTask!!) === StatusUtil.Status.RUNNING
    }

    fun pause() {
        if (null == downloadTask) {
            return
        }
        // The task object is kept, so a later download or resumeDownload call can start it again.
        downloadTask!!.cancel()
    }

    init {
        // The HandlerThread is started before its looper is used and is never quit; it lives as
        // long as the process.
        val handlerThread = HandlerThread(tag, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    private fun showToast(msg: String) {
        // Posted to the main thread because callers may run on the handler thread or on
        // OkDownload's threads.
        TaskExecutor.postToMain { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * Shows no notification itself. It reports statistics event 4000 with the given status code
     * and message.
     */
    private fun showNotification(statusCode: Int, message: String) {
        StatisticsReporter.getInstance().reportEventWithCode(context,
                4000, statusCode, message)
    }

    companion object {
        /**
         * A shared, publicly writable instance that getOrCreate creates on first use.
         */
        var instance: RomDownloader? = null

        @Synchronized
        fun getOrCreate(activity: Activity): RomDownloader {
            if (instance == null) {
                instance = RomDownloader(activity.applicationContext ?: activity)
            }
            instance!!.setForeground(activity is PrepareRomActivity)
            return instance!!
        }
    }
}
