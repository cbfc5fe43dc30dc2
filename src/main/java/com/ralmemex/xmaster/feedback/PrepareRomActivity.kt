/*
 * Downloads and installs a ROM behind a progress screen. The Rom comes from the "rom" intent extra
 * or, failing that, from JSON saved in the "global_config" preferences. The view model is created
 * with the "update" flag. initData then subscribes to its Rom and status LiveData and calls
 * prepareRom2. Each Rom emission goes through handleRomStatus, which updates the bar and texts for
 * that status. While installing, a background thread advances the bar on a timer until INSTALLED
 * sets it to 100. A connectivity receiver tracks network and Wi-Fi state from initData until
 * onDestroy, and the back key is intercepted while downloading or installing.
 */
package com.ralmemex.xmaster.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.BR
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.RomProgressBaseBinding
import com.galtenor.kxqp.gs.net.NetworkUtil
import com.google.gson.Gson
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.common.DownloadService
import com.ralmemex.xmaster.db.entity.Rom
import com.ralmemex.xmaster.util.DensityUtil
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ToastUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.pelvivel.sdk.mvvm.base.BaseBindActivity
import java.util.Locale

class PrepareRomActivity : BaseBindActivity<RomProgressBaseBinding, RomViewModel2>() {

    /**
     * Read through from the base class on every access; it is nullable, so callers use ?.
     */
    private val prepareViewModel: RomViewModel2?
        get() = getViewModel()

    /**
     * The view model gets its root filesystem helper and the update flag before it is returned; a
     * missing "update" extra means false.
     */
    override fun createViewModel() = RomViewModel2::class.java.let {
        val vm = obtainViewModel(this, it)
        vm.initRootFsUtil(this)

        vm.setUpdate(intent.getBooleanExtra("update", false))
        vm
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(context, "activity_prepare_rom"), container, false)
    }

    override fun getVariableId() = BR.viewModel

    private lateinit var rom: Rom

    /**
     * An empty or missing saved JSON throws. A parse failure only finishes the activity and leaves
     * rom uninitialized, which the check in initData guards against.
     */
    override fun initBeforeLayout() {
        super.initBeforeLayout()
        if (intent.getParcelableExtra<Parcelable>("rom") != null) {
            // The extra was checked as a plain Parcelable above and is read again here as Rom.
            rom = intent.getParcelableExtra<Rom>("rom")!!
        } else {
            val globalSP = PrefsHelper.open(context, "global_config")
            val dataTemp = globalSP.getString("global_key_rom_info", "")
            if (TextUtils.isEmpty(dataTemp)) {
                throw IllegalArgumentException("Lost rom from intent")
            } else {
                val gson = Gson()
                try {
                    rom = gson.fromJson<Rom>(dataTemp, Rom::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    finish()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        //网络监听广播
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, intentFilter)

        val intent = Intent(context, DownloadService::class.java)
        intent.setPackage(context.packageName)

        // The receiver is registered before this early return, so the unregister in onDestroy
        // still has a matching registration when rom is missing.
        if (!::rom.isInitialized) return
        prepareViewModel?.let {
            it.observeRom().observe(this, mObserver)
            // A true status closes the screen; false is ignored.
            it.observeStatus().observe(this, Observer<Boolean> { t -> if (t) finish() })
            it.prepareRom2(this, rom)
        }
    }

    override fun isLightStatusBar() = true

    private var networkState: Boolean = false
    private var wifiState: Boolean = false
    /**
     * Lazy, so the same instance is registered in initData and unregistered in onDestroy.
     */
    private val networkReceiver by lazy { NetworkStateReceiver() }
    private inner class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isNetConnect = NetworkUtil.isNetworkConnected(context)
            val isWifiConnect = NetworkUtil.isWifiConnected(context)

            // Both stored flags start false, so the first broadcast that reports any connectivity
            // counts as a change. Unchanged states are ignored.
            val isNetChange = isNetConnect != networkState
            val isWifiChange = isWifiConnect != wifiState

            if (isNetChange || isWifiChange) {
                wifiState = isWifiConnect
                networkState = isNetConnect
                if (networkState || wifiState) {
                    prepareViewModel?.stopDownload()
                }
            }
        }
    }

    //rom下载观察者
    private val mObserver = object : Observer<Rom> {
        override fun onChanged(data: Rom) {
            handleRomStatus(data)
        }
    }

    private fun handleRomStatus(rom: Rom) {
        AppLogger.debug(className, "getRomLiveData/data:$rom")
        when (rom.status) {
            Rom.RomStatus.IDLE -> {
                mDataBinding.tvPrepareTipsDesc.visibility = View.INVISIBLE
                mDataBinding.tvRomOperation.text = ResourceUtil.getString3(context, "download_virtual_phone")
            }
            Rom.RomStatus.DOING -> {
                var downloadOffset = rom.downloadOffset
                // An offset past the size is reset to 0 and written back onto rom. For example,
                // 250 of 200 shows 0%.
                if (rom.downloadOffset > rom.size) {
                    downloadOffset = 0
                }
                rom.downloadOffset = downloadOffset
                // For example, 50 MB of 200 MB gives 50 * 100 / 200 = 25%.
                val percent = (downloadOffset * 100f / rom.size).toInt()
                mDataBinding.progressBar.progress = percent
                val builder = StringBuilder()
                        .append(
                                Formatter.formatFileSize(
                                        context, downloadOffset
                                )
                        )
                        .append("/")
                        .append(
                                Formatter.formatFileSize(
                                        context, rom.size
                                )
                        )
                mDataBinding.tvProgress.text = String.format(builder.toString())
            }
            Rom.RomStatus.DONE -> {
                // Status DONE only releases the download service here; the install stage follows
                // through later emissions.
                DownloadService.stopForegroundExternal(context, 1)
            }
            Rom.RomStatus.FAILURE -> {
                ToastUtil.show(context, "下载失败~")
            }
            Rom.RomStatus.INSTALLING -> {
                // Starts the timed progress thread, which runs until installing is cleared.
                startProgress()
                mDataBinding.tvPrepareTipsDesc.visibility = View.VISIBLE
                mDataBinding.tvRomOperation.text = ResourceUtil.getString3(context, "install_rom_text")
                mDataBinding.ivIcon.setImageResource(ResourceUtil.getDrawableId(context, "ic_install_rom"))
            }
            Rom.RomStatus.INSTALLED -> {
                // Passing 100 also clears installing, which ends the progress thread and lets the
                // back key through again.
                updateProgress(100)
                mDataBinding.tvPrepareTipsDesc.visibility = View.VISIBLE
                mDataBinding.tvPrepareTipsDesc.text = resources.getString(R.string.starting_virtual_phone)
                prepareViewModel?.retryInstall()
            }
            else -> { }
        }
    }

    /**
     * Volatile because the UI thread writes it and the progress thread reads it.
     */
    @Volatile
    private var installing = false

    private fun startProgress() {
        installing = true
        Thread {
            var value = 1
            // Steps are +3 below 40, +2 below 70, then +1. From 1 that is 13 steps to 40, 15 to 70
            // and 29 to 99: 57 updates at 500 ms each, about 28.5 s, unless installing turns false
            // first.
            while (value < 99 && installing) {
                value = if (value < 40) {
                    value + 3
                } else if (value < 70) {
                    value + 2
                } else {
                    value + 1
                }
                updateProgress(value)
                Thread.sleep(500)
            }
        }.start()
    }

    private fun updateProgress(value: Int) {
        // Posted to the UI thread because startProgress calls this from its worker thread.
        runOnUiThread {
            if (value == 100) {
                installing = false
            }
            mDataBinding.progressBar.progress = value
            mDataBinding.tvProgress.text = String.format(Locale.ENGLISH, "%d%%", value)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //返回事件 ,ROM正在下载提示退出 正在安装屏蔽点击  安装后默认可以点击
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val isDoing = prepareViewModel?.isDownloading()
            // Downloading takes priority: the dialog is shown and the key is consumed. While
            // installing, only a toast is shown; otherwise the default back handling runs.
            if (isDoing!!) {
                //拦截下载中拦截点击事件，弹框询问
                showBackDialog()
                return true
            } else if (installing) {
                Toast.makeText(this, R.string.install_rom_text, Toast.LENGTH_SHORT).show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 显示返回框
     */
    private fun showBackDialog() {
        object : BaseDialog(context) {
            override fun getLayoutName() = "dialog_back_download"
            override fun onContentReady(view: View) {
                val btnLeft = ViewUtil.findViewByName<Button>("btn_left", view)
                val btnRight = ViewUtil.findViewByName<Button>("btn_right", view)

                // Left pauses the download, then closes the dialog and the screen.
                btnLeft.setOnClickListener {
                    //停止下载，退出界面
                    prepareViewModel?.pauseDownload()
                    dismiss()
                    finish()
                }
                btnRight.setOnClickListener {
                    // Right sends the task to the background without pausing the download.
                    moveTaskToBack(true)
                    dismiss()
                }
            }

            override fun calcWidth(windowManager: WindowManager)
                    = DensityUtil.dp2px(context, 270f)
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initData.
        unregisterReceiver(networkReceiver)
    }
}
