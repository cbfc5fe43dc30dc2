/*
 * Prepares the ROM on first launch and keeps the user on an install screen until it is ready. On
 * data init it asks RootFsUtil to install or update the ROM, and shows a simulated progress count
 * on a background thread until the install callback sets 100. As an expansion-file downloader
 * client, it connects a stub to ObbDownloaderService, starts the service with a PendingIntent back
 * to this activity, and turns state and progress callbacks into title and bar updates. After the
 * user returns from the unknown-sources settings screen, onResume either starts the download or
 * shows the permission dialog again.
 */
package com.mibelor.vphone.module.rom

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Messenger
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.mibelor.vphone.base.BaseDialog
import com.mibelor.vphone.main.BR
import com.mibelor.vphone.main.R
import com.mibelor.vphone.obb.ObbDownloaderService
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import com.ralmemex.xmaster.PrepareRomBinding
import com.ralmemex.xmaster.RomPathUtil
import com.ralmemex.xmaster.RootFsUtil
import java.util.Locale
import org.pelvivel.sdk.mvvm.base.BaseBindActivity
import com.ralmemex.xmaster.util.DensityUtil
import com.ralmemex.xmaster.util.ResourceUtil

/**
 * 如果安装包是从Google Play下载安装的，那么Rom Obb必须要通过Google Download Manager下载
 */
class PrepareRomActivityForGP : BaseBindActivity<PrepareRomBinding, androidx.lifecycle.AndroidViewModel>(), IDownloaderClient {
    /**
     * The background loop in beginProgress reads this flag and updateProgress clears it on the
     * main thread. Volatile makes the loop see the cleared flag; while the flag is set the back
     * key is blocked.
     */
    @Volatile
    private var progressRunning = false
    private var downloaderStub: IDownloaderService? = null//下载管理
    /**
     * This stub is created in startObbDownload. onStart and onStop connect and disconnect it only
     * when it is non-null.
     */
    private var downloaderClient: IStub? = null
    /**
     * This holds the last downloader state shown. Because it starts at 0, any first state other
     * than 0 updates the title.
     */
    private var currentState: Int = 0
    /**
     * The dialog sets this just before it opens settings. onResume reads and clears it once.
     */
    private var installPending: Boolean = false
    private var permissionDialog: BaseDialog? = null

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(mContext, "activity_prepare_rom_for_gp"), container, false)
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    /**
     * onInstallStart starts the simulated progress. onInstallComplete records the install state
     * and jumps to 100, which ends that loop.
     */
    private val rootFsCallback = object : RootFsUtil.RootFsCallback {
        override fun onInstallStart(progress: Int) {
            beginProgress()
        }

        override fun onInstallComplete() {
            rootFsUtil.setInstallState(1)
            updateProgress(100)
        }

        override fun onExit() {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // rootFsUtil is lateinit, so it must be assigned before installRom reads it. Reading it
        // earlier throws UninitializedPropertyAccessException.
        rootFsUtil = RootFsUtil.getInstance(mContext, rootFsCallback)
        val romPath = RomPathUtil.getRomPath()
        installRom(romPath.absolutePath)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so later resumes do not check the permission again. Below
        // Android O the check is false, so the dialog is shown again.
        if (installPending) {
            installPending = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mContext.packageManager.canRequestPackageInstalls()) {
                startObbDownload()
            } else { //授权失败
                showPermissionDialog(this)
            }
        }
    }

    /**
     * Any dialog already showing is dismissed before it is replaced, so two never stack. Because
     * it is not cancelable, the user must press its button.
     */
    private fun showPermissionDialog(context: Context) {
        permissionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        permissionDialog = UnknownSourcesDialog(context, this)
        permissionDialog?.setCancelable(false)
        permissionDialog?.show()
    }

    private fun startObbDownload() {
        downloaderClient = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService::class.java)
        downloaderClient?.connect(this)
        try {
            val launchIntent = intent
            // This intent copies the launching action and categories, so the service's
            // PendingIntent reopens this activity. CLEAR_TOP brings back the existing instance
            // instead of stacking a new one.
            val intent = Intent(this, javaClass)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.action = launchIntent.action
            launchIntent.categories?.forEach {
                intent.addCategory(it)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
            // and refresh its contents.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent,
                    ObbDownloaderService::class.java)
            Log.d(TAG, "startResult: $startResult")
            // When the files are already present, no service runs. The completed state is fed in
            // directly, so the same path-lookup-and-install branch runs.
            if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cannot find own package! MAYDAY!")
            e.printStackTrace()
        }
    }

    private lateinit var rootFsUtil: RootFsUtil

    /**
     * The screen switches to install texts, then picks a path. It updates only when the update
     * extra is true and an installed or extracted ROM exists. For example, extra true with nothing
     * installed or extracted leads to startInstall(1).
     */
    private fun installRom(romPath: String) {
        getBinding().ivIcon.setImageResource(R.drawable.ic_install_rom)
        getBinding().tvTitle.setText(R.string.install_rom_text)
        getBinding().tvDesc.setText(R.string.install_rom_desc)
        val file = RomPathUtil.getRomPath()
        val isUpdate = intent.getBooleanExtra(ACTION_IS_UPDATE, false)
        if (isUpdate && (rootFsUtil.isInstalled() || rootFsUtil.isExtracted())) {
            rootFsUtil.updateRom(file.absolutePath)
        } else {
            rootFsUtil.startInstall(1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the simulated progress runs, Back shows a toast and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && progressRunning) {
            Toast.makeText(this, R.string.install_rom_text, Toast.LENGTH_SHORT).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This is called from the progress thread and from callbacks, so UI writes are posted to the
     * main thread. Locale.ENGLISH keeps Western digits, so 42 becomes "42%".
     */
    fun updateProgress(progress: Int) {
        runOnUiThread {
            if (progress == 100) {
                progressRunning = false
            }
            getBinding().progressBar.progress = progress
            getBinding().tvProgress.text = String.format(Locale.ENGLISH, "%d%%", progress)
        }
    }

    /**
     * Steps are 3 below 30, 2 below 60, then 1. The trace is 1→4…→31 in 10 steps, then →61 in 15,
     * then →99 in 38. That is 63 updates at 700 ms, about 44 s. The loop itself never shows 100.
     */
    private fun beginProgress() {
        progressRunning = true
        (Thread(Runnable {
            var i = 1
            while (i < 99 && progressRunning) {
                when {
                    i < 30 -> i += 3
                    i < 60 -> i += 2
                    else -> i += 1
                }
                updateProgress(i)
                Thread.sleep(700)
            }
        })).start()
    }


    /**
     * Repeated states are ignored. A new state replaces the title with the library's string for
     * that state.
     */
    private fun updateState(newState: Int) {
        if (currentState != newState) {
            currentState = newState
            val state = getString(Helpers.getDownloaderStringResourceIDFromState(newState))
            Log.d(TAG, "setState$state")
            getBinding().tvTitle.text = state
        }

    }

    override fun onStart() {
        downloaderClient?.connect(this)
        super.onStart()
    }

    override fun onStop() {
        downloaderClient?.disconnect(this)
        super.onStop()
    }

    /**
     * The service proxy is built from the messenger. The client's messenger is then registered, so
     * the service can send state and progress callbacks.
     */
    override fun onServiceConnected(m: Messenger) {
        downloaderStub = DownloaderServiceMarshaller.CreateProxy(m)
        downloaderStub?.setDownloadFlags(1)
        downloaderStub?.onClientUpdated(downloaderClient!!.getMessenger())
    }

    /**
     * Only progressIndeterminate reaches the UI. States not listed turn the bar indeterminate, and
     * listed states make it determinate.
     */
    override fun onDownloadStateChanged(newState: Int) {
        var infoVisibility = true
        var wifiVisibility = false
        val initializing = true
        var progressIndeterminate = false
        updateState(newState)
        when (newState) {
            4,
            7,
            12,
            14 -> infoVisibility = true
            5 -> {
                // TextUtils.isEmpty treats null as empty, so a missing path shows the failure
                // title instead of installing.
                val path = rootFsUtil.getObbPath(mContext, 28)
                if (TextUtils.isEmpty(path)) {
                    getBinding().tvTitle.setText(R.string.state_failed)
                } else {
                    installRom(path)
                }
                infoVisibility = false
            }
            8,
            9 -> {
                infoVisibility = false
                wifiVisibility = true
            }
            15,
            16,
            18,
            19 -> infoVisibility = false
            else -> progressIndeterminate = true
        }
        val downloadVisibility = if (infoVisibility) TextView.VISIBLE else TextView.GONE
        Log.d(TAG, "Download Visibility: ${downloadVisibility == TextView.VISIBLE}")
        val wifiVisibilityFlag = if (wifiVisibility) TextView.VISIBLE else TextView.GONE
        Log.d(TAG, "Wifi Visibility${wifiVisibilityFlag == TextView.VISIBLE && initializing}")
        getBinding().progressBar.isIndeterminate = progressIndeterminate

    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        // The multiply comes before the divide, so long division keeps whole percents. For
        // example, 25 of 100 units gives 100*25/100 = 25.
        getBinding().progressBar.progress = (100 * progress.mOverallProgress / progress.mOverallTotal).toInt()
        getBinding().tvProgress.text = Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal)

    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initViewModel(): androidx.lifecycle.AndroidViewModel? {
        return null
    }

    companion object {
        /**
         * This is the intent extra read by installRom. When it is absent, it counts as false.
         */
        const val ACTION_IS_UPDATE = "update"
    }

    /**
     * The dialog reuses the prompt layout with a fixed 270 dp width. It hides the confirm button
     * and relabels the later button to open settings.
     */
    class UnknownSourcesDialog(context: Context, private val activity: PrepareRomActivityForGP) : BaseDialog(context) {
        override fun getLayoutId(): Int {
            return R.layout.dialog_prompt
        }

        override fun getWidth(manager: WindowManager): Int {
            return DensityUtil.dp2px(mContext, 270f)
        }

        override fun initView(contentView: View) {
            findViewById<TextView>(R.id.tv_content).setText(R.string.manage_unknown_app)
            findViewById<View>(R.id.btn_confirm).visibility = View.GONE
            (findViewById<View>(R.id.btn_later) as Button).apply {
                setText(R.string.sure)
                setOnClickListener {
                    openUnknownSourcesSettings(activity, it)
                }
            }
        }

        /**
         * On Android O and above, this opens this app's unknown-sources settings and marks
         * installPending for onResume to check. Below O it only dismisses the dialog.
         */
        private fun openUnknownSourcesSettings(activity: PrepareRomActivityForGP, view: View) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val uri = Uri.parse("package:" + activity.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                activity.installPending = true
            }
            activity.permissionDialog?.dismiss()
        }
    }
}
