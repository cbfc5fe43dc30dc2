/*
 * Brings a ROM package to the installed state. It uses a local rootfs.zip whose MD5 matches, or
 * else downloads one through RomDownloader, then hands the file to RootFsInstaller and publishes
 * progress. prepareRom2 does its checks on a private background HandlerThread; downloader
 * callbacks update currentRom and romLiveData, and a finished download starts the install.
 * RootFsInstaller reports back through the listener methods: onInstallDone stores ROM info,
 * deletes the zip and swaps the install notification for an installed one, and onLaunched signals
 * observeStatus. initRootFsUtil must run before any install or retry, since mRootFsUtil is
 * lateinit.
 */
package com.ralmemex.xmaster.feedback

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.ResourceIds
import com.ralmemex.xmaster.statistics.TaskExecutor
import com.ralmemex.xmaster.common.FileUtil
import com.ralmemex.xmaster.common.DownloadService
import com.ralmemex.xmaster.common.RootFsInstaller
import com.ralmemex.xmaster.common.VPhonePaths
import com.ralmemex.xmaster.db.entity.Rom
import com.ralmemex.xmaster.statistics.StatisticsReporter

import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import org.pelvivel.sdk.BaseApp
import org.pelvivel.sdk.mvvm.rx.RxViewModel
import java.io.File

/**
 * Rom状态监听类，负责rom的下载、校验与安装
 */
class RomViewModel2(application: Application):
    RxViewModel(application), RootFsInstaller.RootFsListener{
    /**
     * ROM whose status and progress are published; set by prepareRom2 and replaced whenever the
     * downloader reports an updated ROM.
     */
    private var currentRom: Rom? = null
    private lateinit var mRootFsUtil: RootFsInstaller
    /**
     * Chooses installAsync with the file versus setupDefaultAsync, and enables the one-time
     * deletion of an old zip per version.
     */
    private var update = false
    private var finished = false
    private lateinit var downLoadCallBack: RomDownloader.DownloadCallback

    private val romLiveData = MutableLiveData<Rom>()
    private val romListLiveData = MutableLiveData<List<Rom>>()
    private val statusLiveData = MutableLiveData<Boolean>()
    private var isActive = true
    /**
     * Serial worker queue for prepareRom2; its looper is quit in onCleared.
     */
    private val workHandler: Handler

    init {
        val thread = HandlerThread("RomViewModel", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        workHandler = Handler(thread.looper)
    }

    fun initRootFsUtil(activity: Activity) {
        mRootFsUtil = RootFsInstaller.getInstance(activity, this)
    }

    /**
     * 设置是否为更新系统
     */
    fun setUpdate(isHot: Boolean) {
        this.update = isHot
    }

    /**
     * 标记为结束
     */
    fun setFinished(){
        this.finished = true
    }

    fun observeRom(): LiveData<Rom> {
        return romLiveData
    }

    fun observeStatus(): LiveData<Boolean> {
        return statusLiveData
    }

    fun isDownloading(): Boolean{
        // A missing downloader instance counts as not downloading.
        return RomDownloader.instance?.isDownloading() ?: false
    }

    fun pauseDownload() {
        RomDownloader.instance?.pause()
    }

    fun stopDownload() {
        RomDownloader.instance?.resumeDownload()
    }

    fun retryInstall() {
        // Needs initRootFsUtil first; otherwise reading the lateinit field throws
        // UninitializedPropertyAccessException.
        this.mRootFsUtil.launchSpace(1)
    }

    /**
     * 检查本地下载好的rom，进行md5 比较
     */
    private fun checkLocalRom(rom: Rom): Boolean {
        // Same rootfs.zip path that the update branch deletes and onInstallDone removes after
        // installing.
        val romPath = VPhonePaths.getRootPath(context) + "/rootfs.zip"
        Log.d(TAG, "romPath: $romPath")

        val text: String = context.getString(ResourceIds.StringIds.check_download_status)

        showToast(text)
        // Compared ignoring case, so an upper-case digest still matches a lower-case rom.md5.
        val fileMd5 = FileUtil.getFileMd5(romPath)
        if (fileMd5.equals(rom.md5, ignoreCase = true)) {
            startInstall(romPath)
            // Returning true tells prepareRom2 to skip the download entirely.
            return true
        } else {
            Log.d(TAG, "fileMd5 error")
        }
        return false
    }

    /**
     * 准备安装rom：已下载好的包直接校验安装，否则设置监听并下载
     */
    fun prepareRom2(activity: Activity, rom: Rom) {
        AppLogger.fatal(
            TAG,
            "RomViewModel/prepareRom() called with: thread = [" + Thread.currentThread() + "], rom = [" + rom + "]"
        )
        currentRom = rom
        // Runs on the worker thread, so the preference reads and the MD5 hashing stay off the main
        // thread.
        workHandler.post {
            val boolean =
                PrefsHelper.open(activity, "global_config").getBoolean("pre_download_rom_status", false)
            //如果已经下好了zip包，检查zip包，校验不过则重新下载
            if (boolean && isActive){
                if (checkLocalRom(rom)) {
                    Log.d(TAG, "checkRomFile success")
                    return@post
                }
            }
            // Reached when no pre-downloaded zip was flagged or its MD5 did not match.
            run {
                if (update) {
                    // 正在下载时不删除已有的包
                    if (RomDownloader.instance?.isDownloading() != true) {
                        val preferences = PrefsHelper.open(activity, "update_config")
                        val key = "delete_rom-" + rom.versionCode
                        // The key is per version, e.g. versionCode 12 gives "delete_rom-12", so
                        // the old zip is deleted at most once per ROM version; the flag is written
                        // first, so a failed delete is not retried.
                        if (!preferences.getBoolean(key, false)) {
                            preferences.putBoolean2(key, true)
                            val file = File(VPhonePaths.getRootPath(activity), "rootfs.zip")
                            if (file.exists() && file.delete() ) {
                                Log.d(TAG, "delete rom success")
                            }
                        }
                    }
                }

                // A new callback replaces the stored one on every prepareRom2 call.
                downLoadCallBack = object : RomDownloader.DownloadCallback() {
                    override fun onRomUpdated(rom: Rom) {
                        currentRom = rom
                        romLiveData.postValue(rom)
                    }

                    override fun onDownloadSuccess(path: String) {
                        startInstall(path)
                    }

                }

                RomDownloader.getOrCreate(activity).download(rom, downLoadCallBack)
            }
        }
    }

    /**
     * Posts only on a real status change; does nothing while currentRom is null.
     */
    private fun updateStatus(newStatus: Rom.RomStatus) {
        val rom: Rom? = currentRom
        if (rom != null && rom.status != newStatus) {
            rom.status = (newStatus)
            romLiveData.postValue(rom)
        }
    }

    private fun showToast(toast: String) {
        // Posted to the main thread because checkLocalRom calls this from the worker thread.
        TaskExecutor.postToMain{
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 调用文件系统安装
     */
    private fun startInstall(filePath: String) {
        showNotification(1, "开始安装虚拟空间")
        updateStatus(Rom.RomStatus.INSTALLING)
        // Only with a current ROM: progress is reset to 0 and foreground notification id 1 is
        // started, which onInstallDone stops later.
        currentRom?.apply {
            currentRom?.installProgress = 0
            romLiveData.postValue(currentRom)
            DownloadService.startForegroundExternal(
                BaseApp.getInstance(),
                1,
                "icon",
                ResourceUtil.getString3(BaseApp.getInstance(), "rom_install_title"),
                ResourceUtil.getString3(BaseApp.getInstance(), "rom_install_content"),
                !isActive
            )
        }
        if (update){
            Log.d(TAG, "startInstall: update system")
            mRootFsUtil.installAsync(filePath)
        } else {
            Log.d(TAG, "startInstall: install system")
            mRootFsUtil.setupDefaultAsync()
        }
    }

    override fun onCleared() {
        super.onCleared()
        if (!isActive) {
            return
        }
        // After quitting, later posts from prepareRom2 are dropped; clearing callbacks also
        // discards work still queued.
        workHandler.looper.quit()
        workHandler.removeCallbacksAndMessages(null)
        RomDownloader.instance?.pause()
    }

    override fun onInstallDone() {
        // Progress is set before updateStatus so the posted ROM already carries 100.
        currentRom?.installProgress = 100
        updateStatus(Rom.RomStatus.INSTALLED)
        // What HelloActivity reads: an installed ROM sends the next start home.
        currentRom?.let {
            PrefsHelper.open(context, "global_config").putInt2("key_global_rom_count", 1)
                .putString2("global_key_cache_top_rom_info", it.toJson().toString())
        }

        // The zip is deleted on the IO executor, off the listener's thread.
        TaskExecutor.executeIo{
            val file = File(VPhonePaths.getRootPath(context), "rootfs.zip")
            if (file.exists()) {
                file.delete()
            }
        }

        showNotification(2, "虚拟空间安装成功")
        // Swaps install notification 1 for installed notification 3, which onLaunched stops.
        DownloadService.stopForegroundExternal(
            BaseApp.getInstance(),
            1
        )
        DownloadService.startForegroundExternal(
            BaseApp.getInstance(),
            3,
            "icon",
            ResourceUtil.getString3(BaseApp.getInstance(), "app_name"),
            ResourceUtil.getString3(BaseApp.getInstance(), "notification_rom_installed"),
            !isActive
        )
        currentRom?.apply {
            // Falls back to 1 when the ROM has no versionCode; versionName is stored only when
            // present.
            val versionCode = currentRom?.versionCode ?: 1
            PrefsHelper.open(context, "global_config").putInt2("global_key_rom_version_code", versionCode)
            currentRom?.versionName?.let {
                PrefsHelper.open(context, "global_config").putString2("global_key_rom_version_name", it)
            }
        }
    }

    /**
     * Intermediate install stages are ignored.
     */
    override fun onStage(stage: Int) {
    }

    override fun onLaunched() {
        statusLiveData.postValue(true)
        DownloadService.stopForegroundExternal(
            BaseApp.getInstance(),
            3
        )
    }

    private fun showNotification(code: Int, message: String) {
        // Sends the code and message to StatisticsReporter as an event; the calls above use 1 for
        // install start and 2 for install success.
        StatisticsReporter.getInstance().reportEventWithCode(context, 5000, code, message)
    }

    companion object {
        private const val TAG = "RomViewModel2"
    }
}
