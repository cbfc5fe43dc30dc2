/*
 * Prepares the ROM. If a ROM file is already present it installs it straight away. Otherwise it
 * confirms permission to install unknown apps, then downloads the OBB through the expansion
 * downloader service and installs from the OBB path once the download finishes. Installer
 * callbacks drive a simulated progress bar from a background thread; reaching 100 clears the
 * installing flag, which stops that thread and lets the back key work again. The downloader client
 * stub exists only after startObbDownload, so the connect and disconnect calls in onStart and
 * onStop do nothing before then.
 */
package com.ralmemex.xmaster.feedback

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
import androidx.lifecycle.AndroidViewModel
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.BindingVariables
import com.mibelor.vphone.main.ResourceIds
import com.mibelor.vphone.main.databinding.RomProgressBaseBinding
import com.mibelor.vphone.obb.ObbDownloaderService
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.common.RomFileUtil
import com.ralmemex.xmaster.common.RootFsInstaller
import com.ralmemex.xmaster.util.DensityUtil
import com.ralmemex.xmaster.util.ResourceUtil
import java.util.Locale
import org.pelvivel.sdk.mvvm.base.BaseBindActivity

/**
 * rom文件准备界面：下载 OBB 并安装 rom
 */
class PrepareRomForGPActivity : BaseBindActivity<RomProgressBaseBinding, AndroidViewModel>(), IDownloaderClient {

    private lateinit var rootFsUtil: RootFsInstaller

    /**
     * Volatile because the progress thread reads it while the UI thread writes it in
     * updateProgress.
     */
    @Volatile
    private var isInstalling: Boolean = false

    private var mDownloaderClientStub: IStub? = null
    private var mRemoteService: IDownloaderService? = null

    /**
     * Starts at 0, so the first state reported with any other value always updates the label.
     */
    private var mState = 0
    /**
     * Set in initData when no ROM file exists, and set again after the settings screen is opened,
     * so that the next onResume repeats the permission check.
     */
    private var awaitingInstallPermission = false

    private var unknownAppDialog: BaseDialog? = null

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceUtil.getLayoutId(
            context,"activity_prepare_rom_for_gp"),container,false)

    }

    override fun getVariableId(): Int {
        return BindingVariables.viewModel
    }

    override fun initData() {
        super.initData()
        // rootFsCallback is a property initializer, so it is already built by the time initData
        // passes it here.
        rootFsUtil = RootFsInstaller.getInstance(this, rootFsCallback)
        val fileRom = RomFileUtil.getRomFile()
        // Without the asset-pack ROM the OBB is downloaded; onResume checks the install permission.
        if (fileRom.exists()) installRomFromPath(fileRom.absolutePath) else awaitingInstallPermission = true

    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first so one resume runs the check once. Only the dialog's settings
        // button sets it again.
        if (awaitingInstallPermission) {
            awaitingInstallPermission = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val canInstall = context.packageManager.canRequestPackageInstalls()
                if (canInstall) {
                    startObbDownload()
                    return
                }
            } else {
                startObbDownload()
                return
            }
            // Reached only on API 26 and above when the package may not request installs.
            showUnknownAppDialog(this)
        }
    }

    private fun showUnknownAppDialog(context: Context) {
        // Dismisses a dialog that is still showing, so repeated resumes never stack two prompts.
        if (unknownAppDialog != null && unknownAppDialog!!.isShowing) {
            unknownAppDialog!!.dismiss()
        }
        unknownAppDialog = object : BaseDialog(context) {
            override fun getLayoutResId(): Int = ResourceIds.LayoutRes.dialog_prompt

            override fun calcWidth(windowManager: WindowManager): Int =
                DensityUtil.dp2px(context,270f)

            override fun onContentReady(contentView: View) {
                val tvContent: TextView = findViewById(ResourceIds.ViewIds.tv_content)!!
                tvContent.setText(ResourceIds.StringIds.manage_unknown_app)
                val btnConfirm: View = findViewById(ResourceIds.ViewIds.btn_confirm)!!
                // Only one button is left visible, and the dialog is not cancelable, so the user
                // must press it to continue.
                btnConfirm.visibility = View.GONE
                val btnLater: Button = findViewById(ResourceIds.ViewIds.btn_later)!!
                btnLater.setText(ResourceIds.StringIds.sure)
                btnLater.setOnClickListener {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val uri = Uri.parse("package:" + this@PrepareRomForGPActivity.packageName)
                        val settingsIntent = Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            uri
                        )
                        settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        this@PrepareRomForGPActivity.startActivity(settingsIntent)
                        // Re-arms the check so that returning from settings runs onResume's
                        // permission test again.
                        awaitingInstallPermission = true
                    }
                    unknownAppDialog?.dismiss()

                }
            }
        }
        unknownAppDialog?.setCancelable(false)
        unknownAppDialog?.show()
    }

    //obb download
    private fun startObbDownload() {

        // The stub must exist before onStart and onStop can connect or disconnect it, and before
        // onServiceConnected hands its messenger to the service.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService::class.java)
        mDownloaderClientStub?.connect(this)
        try {
            val launchIntent = intent
            // Rebuilds this activity's launch intent, copying its action and categories, so the
            // download notification brings the existing task back to this screen.
            val intentToLaunchThisActivityFromNotification = Intent(
                this,
                this.javaClass
            )
            intentToLaunchThisActivityFromNotification.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intentToLaunchThisActivityFromNotification.action = launchIntent.action
            if (launchIntent.categories != null) {
                for (category in launchIntent.categories) {
                    intentToLaunchThisActivityFromNotification.addCategory(category)
                }
            }
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intentToLaunchThisActivityFromNotification,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                this,
                pendingIntent,
                ObbDownloaderService::class.java
            )
            Log.d(TAG, "startResult: $startResult")
            // When the files are already present, no service events will arrive, so the completion
            // handling is run directly.
            if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED)

        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "Cannot find own package! MAYDAY!")
            e.printStackTrace()
        }
    }

    private fun installRomFromPath(path: String) {
        mDataBinding.ivIcon.setImageResource(ResourceIds.DrawableRes.ic_install_rom)
        mDataBinding.tvRomOperation.setText(ResourceIds.StringIds.install_rom_text)
        mDataBinding.tvPrepareTipsDesc.setText(ResourceIds.StringIds.install_rom_desc)
        val file = java.io.File(path)
        val isUpdate = intent.getBooleanExtra("update", false)
        // Only an "update" launch with an installer that is supported or already installed takes
        // the plain install path. Every other case goes through setupSpaceAsync.
        if (isUpdate && (rootFsUtil.isSupported() || rootFsUtil.isInstalled())) {
            rootFsUtil.installAsync(file.absolutePath)
        } else {
            rootFsUtil.setupSpaceAsync(1, file.absolutePath)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While installing, back shows a toast and is consumed, so the activity cannot be left
        // mid-install.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInstalling) {
            //提示
            Toast.makeText(
                this@PrepareRomForGPActivity,
                ResourceIds.StringIds.install_rom_text,
                Toast.LENGTH_SHORT
            ).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun updateProgress(percent: Int) {
        // Called from the progress thread and from the installer callback, so the view changes are
        // posted to the UI thread.
        runOnUiThread {
            if (percent == 100) {
                // Reaching 100 ends the simulation loop and unblocks the back key.
                isInstalling = false
            }
            mDataBinding.progressBar.progress = percent
            mDataBinding.tvProgress.text = String.format(Locale.ENGLISH, "%d%%", percent)
        }
    }

    private val rootFsCallback = object :RootFsInstaller.RootFsListener{
        override fun onInstallDone() {
            // Records one ROM in the global_config prefs before launching, and the launch later
            // calls onLaunched, which closes this screen.
            PrefsHelper.open(context, "global_config").putInt2("key_global_rom_count", 1)
            rootFsUtil.launchSpace(1)
            updateProgress(100)
        }

        override fun onStage(stage: Int) {
            runSimulatedProgress()
        }

        override fun onLaunched() {
            finish()
        }
    }

    private fun runSimulatedProgress() {
        isInstalling = true
        // Each step waits 700 ms. From 1 it climbs by 3 to 31 (10 steps), by 2 to 61 (15 steps),
        // then by 1 to 99 (38 steps). That is about 44 s, and it holds at 99 until
        // updateProgress(100) clears isInstalling.
        Thread(Runnable {
            var progress = 1
            while (progress < 99 && isInstalling) {
                // 模拟不匀速进度，前期快，后期慢
                progress += if (progress < 30) 3 else if (progress < 60) 2 else 1
                updateProgress(progress)
                Thread.sleep(700)
            }
        }).start()
    }

    private fun setDownloadState(newState: Int) {
        // Skips repeated states so the label text is only rewritten on a change.
        if (mState != newState) {
            mState = newState
            val stateStr = getString(Helpers.getDownloaderStringResourceIDFromState(mState))
            Log.d(TAG, "setState$stateStr")
            mDataBinding.tvRomOperation.text = stateStr
        }
    }

    override fun onStart() {
        mDownloaderClientStub?.connect(this)
        super.onStart()
    }

    override fun onStop() {
        mDownloaderClientStub?.disconnect(this)
        super.onStop()
    }

    override fun onServiceConnected(m: Messenger) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m)
        // Registers this client's messenger with the service, so state and progress updates are
        // delivered to the callbacks below.
        mRemoteService?.setDownloadFlags(1)
        // Assumes the stub was created in startObbDownload, which is the only path that connects
        // to the service.
        mRemoteService?.onClientUpdated(mDownloaderClientStub!!.messenger)
    }

    override fun onDownloadStateChanged(newState: Int) {
        setDownloadState(newState)
        var showDashboard = true
        var showMobileDashboard = false
        var indeterminate: Boolean
        // Only the indeterminate flag reaches the view. The dashboard flags feed just the log
        // lines.
        when (newState) {
            4, 7, 12, 14 -> {
                indeterminate = false
            }
            5 -> {
                // 取 OBB 路径安装 rom
                val obbPath = rootFsUtil.getObbPath(context, 23)
                if (TextUtils.isEmpty(obbPath)) {
                    mDataBinding.tvRomOperation.setText(ResourceIds.StringIds.state_failed)
                } else {
                    installRomFromPath(obbPath)
                }
                indeterminate = false
                showDashboard = false
            }
            8, 9 -> {
                indeterminate = false
                showMobileDashboard = true
                showDashboard = false
            }
            15, 16, 18, 19 -> {
                indeterminate = false
                showDashboard = false
            }
            else -> {
                indeterminate = true
            }
        }
        val visibility = if (showDashboard) View.VISIBLE else View.GONE
        val mobileDataVisibility = if (showMobileDashboard) View.VISIBLE else View.GONE
        Log.d(TAG, "Download Visibility: ${visibility == View.VISIBLE}")
        Log.d(TAG, "Wifi Visibility${mobileDataVisibility == View.VISIBLE}")
        mDataBinding.progressBar.isIndeterminate = indeterminate
    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {
        // For example, 250 of 1000 bytes gives 25 on the bar. The multiply happens before the
        // divide, so integer division does not truncate the result to 0.
        mDataBinding.progressBar.progress = (progress.mOverallProgress * 100 / progress.mOverallTotal).toInt()
        mDataBinding.tvProgress.text = Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal)
    }
    override fun isLightStatusBar(): Boolean = true

    companion object {
        private const val TAG = "PrepareRomForGP"
    }

    override fun createViewModel(): AndroidViewModel = obtainViewModel(this, AndroidViewModel::class.java)
}
