/*
 * Drives a ROM download and install screen, taking the ROM from the intent or from JSON saved in
 * preferences and asking RomViewModel to prepare it. An observer maps each Rom status onto the
 * progress bar, texts and icon, and on INSTALLED it asks the view model to launch the phone.
 * During install, a background thread advances an estimated progress until a real 100 clears the
 * installing flag. A connectivity receiver resumes the download when Wi-Fi or mobile data comes
 * up. The back key offers to cancel an active download and is swallowed during install.
 */
package com.mibelor.vphone.module.rom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.format.Formatter
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.Observer
import com.mibelor.vphone.base.BaseDialog
import com.mibelor.vphone.main.BR
import com.mibelor.vphone.main.R
import com.mibelor.vphone.service.DownloadService
import com.google.gson.Gson
import com.ralmemex.xmaster.ActivityPrepareRomBinding
import com.ralmemex.xmaster.NetworkUtil
import com.mibelor.common.PrefsHelper
import com.ralmemex.xmaster.db.entity.Rom
import java.util.Locale
import org.pelvivel.sdk.mvvm.base.BaseBindActivity
import com.ralmemex.xmaster.util.DensityUtil
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ToastUtil
import com.ralmemex.xmaster.util.ViewUtil

/**
 * Desc:检测安装
 */
class PrepareRomActivity : BaseBindActivity() {
    private lateinit var mRom: Rom
    /**
     * These hold the last seen connectivity and start false, so the first broadcast that finds a
     * network up counts as a change.
     */
    private var lastWifi = false
    private var lastMobile = false
    /**
     * The UI thread writes this and the progress thread reads it, so it is volatile. It is true
     * from INSTALLING until showProgress(100).
     */
    @Volatile
    private var installing = false

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceUtil.getLayoutId(mContext, "activity_prepare_rom"), container, false)
    }

    override fun createViewModel(): androidx.lifecycle.AndroidViewModel {
        return initViewModel()
    }

    /**
     * The view model receives this activity, is initialized, and then gets the "update" extra,
     * which defaults to false.
     */
    fun initViewModel(): RomViewModel {
        return obtainViewModel(this, RomViewModel::class.java).apply {
            this.setActivity(this@PrepareRomActivity)
            this.initialize()
            this.setUpdate(intent.getBooleanExtra("update", false))
        }
    }

    override fun getLayoutId(): Int {
        // Returns the binding variable id BR.viewModel, not a layout id.
        return BR.viewModel
    }


    override fun initData() {
        super.initData()
        // The parcelable "rom" extra takes priority. Only without it is the JSON under
        // global_key_rom_info used, and an empty stored value throws.
        if (intent.getParcelableExtra<Parcelable?>("rom") != null) {
            mRom = intent.getParcelableExtra("rom")!!
        } else {
            val preferences = PrefsHelper.open(mContext, "global_config")
            val romInfo = preferences.getString("global_key_rom_info", "")
            if (TextUtils.isEmpty(romInfo)) {
                throw IllegalArgumentException("Lost rom from intent")
            }
            try {
                // A parse failure is logged and closes the screen, leaving mRom unassigned.
                mRom = Gson().fromJson(romInfo, Rom::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        registerReceiver(receiver, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
        val intent = Intent(mContext, DownloadService::class.java).setPackage(mContext.packageName)

        // Observers and startPrepare run only when mRom is set. Otherwise the screen just
        // finishes.
        val vm = getViewModel() as RomViewModel?
        if (vm != null && ::mRom.isInitialized) {
            vm.getRomLiveData().observe(this, romObserver)
            // The view model closes the screen by posting true.
            vm.getFinishLiveData().observe(this) {
                if (it) {
                    finish()
                }
            }
            vm.startPrepare(this, mRom)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val vm = getViewModel() as RomViewModel?
            val back = vm?.isDownloading()!!
            // In both cases the key is consumed and the activity stays open. Otherwise default
            // back handling applies.
            if (back) {
                showExitDialog()
                return true
            } else if (installing) {
                Toast.makeText(this, R.string.install_rom_text, Toast.LENGTH_SHORT).show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private val romObserver = Observer<Rom> {
        AppLogger.debug(className, "getRomLiveData/data:$it")
        when (it.status) {
            Rom.RomStatus.DOING -> {
                // An offset larger than the size is reset to 0. For example, offset 52428800 of
                // size 104857600 gives (52428800*100f/104857600).toInt() = 50, and the text shows
                // both sizes formatted and joined by a slash.
                it.downloadOffset =
                    if (it.downloadOffset > it.size) 0 else it.downloadOffset
                var progress = (it.downloadOffset * 100.0f / it.size).toInt()
                (getBinding() as ActivityPrepareRomBinding).progressBar.progress = progress
                (getBinding() as ActivityPrepareRomBinding).tvProgress.text = String.format(
                    Formatter.formatFileSize(
                        mContext,
                        it.downloadOffset
                    ) + "/" + Formatter.formatFileSize(
                        mContext,
                        it.size
                    )
                )
            }
            Rom.RomStatus.DONE -> {
                // Only DownloadService.launcher.stopForeground2 is called here, and the views are
                // left unchanged.
                DownloadService.launcher.stopForeground2(mContext, 1)
            }
            Rom.RomStatus.FAILURE -> {
                ToastUtil.show(mContext, "下载失败~")
            }
            Rom.RomStatus.IDLE -> {
                (getBinding() as ActivityPrepareRomBinding).tvStatus.visibility = View.INVISIBLE
                (getBinding() as ActivityPrepareRomBinding).tvTitle.text = ResourceUtil.getString3(mContext, "download_virtual_phone")
            }
            Rom.RomStatus.INSTALLING -> {
                // Starts the estimating thread before switching the title, status and icon to the
                // install state.
                startProgress()
                (getBinding() as ActivityPrepareRomBinding).tvStatus.visibility = View.VISIBLE
                (getBinding() as ActivityPrepareRomBinding).tvTitle.text = ResourceUtil.getString3(mContext, "install_rom_text")
                (getBinding() as ActivityPrepareRomBinding).ivIcon.setImageResource(ResourceUtil.getDrawableId(mContext, "ic_install_rom"))
            }
            Rom.RomStatus.INSTALLED -> {
                // A value of 100 also clears installing, which ends the estimating loop and stops
                // blocking the back key.
                updateProgress(100)
                (getBinding() as ActivityPrepareRomBinding).tvStatus.visibility = View.VISIBLE
                (getBinding() as ActivityPrepareRomBinding).tvStatus.text =
                    resources.getString(R.string.starting_virtual_phone)
                val vm = getViewModel() as RomViewModel?
                vm?.launchPhone()
            }
            else -> {}
        }
    }

    private fun startProgress() {
        installing = true
        // Steps by 3 below 40, by 2 below 70 and then by 1, every 500 ms. Starting from 1 it shows
        // 4, 7 … 40, 42 … 70, 71 … 99, which takes 57 ticks, about 28.5 s.
        Thread {
            var progress = 1
            while (progress < 99 && installing) {
                progress += if (progress < 40) {
                    3
                } else if (progress < 70) {
                    2
                } else {
                    1
                }
                updateProgress(progress)
                Thread.sleep(500)
            }
        }.start()
    }

    private fun updateProgress(progress: Int) {
        // Posts to the UI thread because the estimating thread calls this.
        runOnUiThread { showProgress(progress) }
    }

    private fun showProgress(progress: Int) {
        if (progress == 100) {
            installing = false
        }
        (getBinding() as ActivityPrepareRomBinding).progressBar.progress = progress
        (getBinding() as ActivityPrepareRomBinding).tvProgress.text = String.format(Locale.ENGLISH, "%d%%", progress)
    }

    private fun showExitDialog() {
        // The left button cancels the download and closes the screen. The right button moves the
        // whole task to the background without cancelling.
        object : BaseDialog(mContext) {
            override fun getDialogWidth(wm: WindowManager): Int {
                return DensityUtil.dp2px(mContext, 270f)
            }

            override fun getLayoutName(): String {
                return "dialog_back_download"
            }

            override fun initView(contentView: View) {
                val btnLeft = ViewUtil.findViewById("btn_left", contentView) as Button
                val btnRight = ViewUtil.findViewById("btn_right", contentView) as Button
                btnLeft.setOnClickListener {
                    val vm = getViewModel() as RomViewModel?
                    vm?.cancelDownload()
                    dismiss()
                    finish()
                }
                btnRight.setOnClickListener {
                    moveTaskToBack(true)
                    dismiss()
                }
            }
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in initView. The lazy delegate yields the same instance both
        // times.
        unregisterReceiver(receiver)
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    private val receiver: NetworkReceiver by lazy {
        NetworkReceiver()
    }

    private inner class NetworkReceiver : BroadcastReceiver() {
        /**
         * Acts only when either flag changes. A download resumes when at least one network is up,
         * so losing a network just records the new state.
         */
        override fun onReceive(context: Context, ignored: Intent) {
            val wifi = NetworkUtil.isWifiConnected(context)
            val mobile = NetworkUtil.isMobileConnected(context)
            val wifiStatusChanged = wifi != lastWifi
            val mobileStatusChanged = mobile != lastMobile
            if (!wifiStatusChanged && !mobileStatusChanged) {
                return
            }
            lastMobile = mobile
            lastWifi = wifi
            if (lastWifi || lastMobile) {
                val vm = getViewModel() as RomViewModel?
                vm?.resumeDownload()
            }
        }
    }
}
