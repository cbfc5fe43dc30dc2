/*
 * Shows a launcher-like screen with a live clock and date, a button that opens ContainerActivity
 * on page 1, and an update prompt driven by UpdateManager's version data. initData wires the
 * views, registers a receiver for minute ticks and finished downloads, subscribes versionObserver
 * and starts an update check. The observer shows VersionUpdateDialog only for a version newer than
 * the installed one that the user has not muted through the key AppUpdateDialog writes. The
 * observer is removed in onPause, the receiver is unregistered and UpdateManager's disposables are
 * cleared in onDestroyView, and any open dialog is dismissed in onResume.
 */
package com.mibelor.vphone.module.launch

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import com.mibelor.common.AppInfoUtil
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.BindingVariables
import com.mibelor.vphone.main.databinding.LaunchButtonsBinding
import com.ralmemex.xmaster.common.ApkUpdateUtils
import com.ralmemex.xmaster.common.ContainerActivity
import com.ralmemex.xmaster.common.UpdateManager
import com.ralmemex.xmaster.common.VersionUpdateDialog
import com.ralmemex.xmaster.common.VersionInfo
import com.ralmemex.xmaster.util.DateUtil
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.pelvivel.sdk.mvvm.base.BaseBindFragment
import java.util.Date

class LaunchFragment : BaseBindFragment<LaunchButtonsBinding, AndroidViewModel>() {
    private lateinit var mBtnLeft: Button
    private lateinit var mBtnRight: Button
    private lateinit var mTvTitle: TextView
    /**
     * One receiver instance is kept so the same object can be unregistered in onDestroyView.
     */
    private val dateChangedReceiver: DateChangedReceiver = DateChangedReceiver()
    /**
     * Created on the first qualifying version and reused afterwards, so later versions update the
     * open dialog instead of stacking new ones.
     */
    private var versionDialog: VersionUpdateDialog? = null
    private val versionObserver = object : Observer<VersionInfo> {
        override fun onChanged(versionInfo: VersionInfo?) {
            AppLogger.debug(tag,
                "observe/versionInfo:$versionInfo thread:${Thread.currentThread()}")
            versionInfo ?: return
            val needTip =
                !PrefsHelper.open(hostContext,
                    "global_config").getBoolean(String.format("key_version_update_%d_not_tips_again",
                    versionInfo.versionCode), false)
            // With version code 5 installed, an offer of 6 that is not muted shows the dialog,
            // while an offer of 5, or a muted 6, does nothing.
            if (needTip && versionInfo.versionCode > AppInfoUtil.getVersionCode(hostContext)) {
                if (versionDialog == null) {
                    versionDialog = VersionUpdateDialog(hostContext, versionInfo)
                }
                versionDialog?.run {
                    if (!isShowing) {
                        show()
                    }
                    // Runs even when the dialog is already showing, so a new emission refreshes
                    // what it displays.
                    updateVersionInfo(versionInfo)
                }
            }
        }
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_launch"),
            container, false)
    }

    fun getLaunchViewModel(): LaunchViewModel {
        return obtainViewModel(this, LaunchViewModel::class.java)
    }

    override fun createViewModel(): AndroidViewModel {
        return getLaunchViewModel()
    }

    override fun getVariableId(): Int {
        return BindingVariables.viewModel
    }

    override fun initData() {
        with(binding as LaunchButtonsBinding) {
            // The layout's handler shows a short toast through showNotice.
            setHandler(SimulatedInstallNotice())
            // The clock text is set here because the tick receiver only updates it at the next
            // minute change.
            timeText.text = DateUtil.getCurrentTime()
            dateText.text = DateUtil.getCurrentDate() + " " + DateUtil.getWeekDayName(hostContext,
                Date())
        }
        mBtnLeft = ViewUtil.findViewById("btn_left", rootView) as Button
        mBtnRight = ViewUtil.findViewById("btn_right", rootView) as Button
        mTvTitle = ViewUtil.findViewById("tv_title", rootView) as TextView

        mBtnLeft.setOnClickListener {
            with(Intent(hostContext, ContainerActivity::class.java)) {
                putExtra("page", 1)
                startActivity(this)
            }
        }
        // Only the left button is used on this screen; the right one is hidden.
        mBtnRight.visibility = View.GONE

        ViewUtil.setCompoundDrawables(mBtnLeft,
            ResourceUtil.getDrawable2(hostContext, "ic_action_personal"),
            null,
            null,
            null)

        mTvTitle.setTextColor(ResourceUtil.getColor3(hostContext, "text_color_main"))

        // Minute ticks refresh the clock, finished downloads get installed
        val dateFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        dateFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        hostContext.registerReceiver(dateChangedReceiver, dateFilter)
        UpdateManager.getVersionInfo().observe(this, versionObserver)

        // The observer is subscribed before the check starts, so its result reaches
        // versionObserver.
        UpdateManager.checkUpdate()
    }

    override fun onPause() {
        super.onPause()
        UpdateManager.getVersionInfo().removeObserver(versionObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registerReceiver call in initData.
        hostContext.unregisterReceiver(dateChangedReceiver)
        // Clears UpdateManager's pending work when this view goes away.
        UpdateManager.clearDisposables()
    }

    override fun onResume() {
        super.onResume()
        versionDialog?.dismiss()
    }

    inner class DateChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, Intent.ACTION_TIME_TICK)) {
                (binding as LaunchButtonsBinding?)?.run {
                    timeText?.text = DateUtil.getCurrentTime()
                    dateText?.text =
                        DateUtil.getCurrentDate() + " " + DateUtil.getWeekDayName(hostContext,
                            Date())
                }
            } else if (TextUtils.equals(intent.action, DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                val id =
                    intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                ApkUpdateUtils.installDownloadedApk(hostContext, id)
            }
        }
    }

    /**
     * Bound as the layout's handler and uses the fragment's host context for its toast.
     */
    inner class SimulatedInstallNotice {
        fun showNotice() {
            Toast.makeText(hostContext, "当前为模拟安装，实际无法启动~", Toast.LENGTH_SHORT).show()
        }
    }
}
