/*
 * Shows the client and system versions and checks both for updates through UpdateManager, reacting
 * to its two LiveData streams. initData fills the labels, starts one client check and one rom
 * fetch, then registers versionObserver and romObserver; VersionClickHandler repeats those checks
 * later. Both checks share refreshCount, which tells the observers whether a result follows a
 * later click, so that only then do they show dialogs or a toast. A loading dialog opened for a
 * check is closed by whichever observer fires next.
 */
package com.ralmemex.xmaster.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import com.mibelor.common.AppInfoUtil
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.ActivityStack
import com.mibelor.vphone.dialog.AppUpdateDialog
import com.mibelor.vphone.dialog.PromptDialog
import com.mibelor.vphone.main.databinding.VersionManageBinding
import com.mibelor.vphone.module.MainFragment
import com.galtenor.kxqp.gs.dialog.LoadingDialog
import com.ralmemex.xmaster.adapter.layout.BaseBindingFragment
import com.ralmemex.xmaster.common.UpdateManager
import com.ralmemex.xmaster.common.VersionInfo
import com.ralmemex.xmaster.common.VersionUpdateDialog
import com.ralmemex.xmaster.db.entity.Rom
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil

class VersionManageFragment : BaseBindingFragment<VersionManageBinding>() {

	private var updateDialog: VersionUpdateDialog? = null
	private var loadingDialog: LoadingDialog? = null

	private var romDialog: AppUpdateDialog? = null
	private var confirmDialog: PromptDialog? = null
	private var latestRom: Rom? = null

	/**
	 * Incremented by each check; initData's two checks bring it to 2, so any value above 2 means a
	 * click started a later check.
	 */
	private var refreshCount = 0

	override fun onCreateContentView(
		inflater: LayoutInflater,
		parent: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_version_manage"), parent, false)
	}

	override fun initData() {
		binding.presenter = VersionClickHandler()
		binding.tvClientVersion.text = AppInfoUtil.getVersionName(activity)

		val config = PrefsHelper.open(context, "global_config")
		var version = config.getString("global_key_rom_version_name", "")
		// With no saved name, the label falls back to one of two fixed texts chosen by
		// MainFragment.vpnRunning.
		if (TextUtils.isEmpty(version)) {
			version = if (MainFragment.vpnRunning) {
				"1.0.0"
			} else {
				"未安装"
			}
		}

		fetchVersionInfo()
		loadRomVersion()

		binding.tvSystemVersion.text = version
		// Registered with this fragment as owner, so results are only delivered while it is
		// active.
		UpdateManager.getRomLiveData()
			.observe(this, romObserver)

		UpdateManager.getVersionInfo().observe(this, versionObserver)
	}

	/**
	 * 检查客户端版本信息
	 */
	private fun fetchVersionInfo() {
		refreshCount++
		UpdateManager.checkUpdate {
			showLoading()
		}
	}

	private val versionObserver = Observer<VersionInfo?> { versionInfo ->
		AppLogger.debug(tag, "observe/versionInfo:$versionInfo thread:${Thread.currentThread()}")
		hideLoading()
		// After initData the count is 2, so this is false and nothing pops up; the first click
		// makes it 3 and later results may show a dialog or toast.
		val manumal = refreshCount > 2
		if (versionInfo != null) {
			if (versionInfo.versionCode > AppInfoUtil.getVersionCode(hostContext)) {
				binding.vClientNew.visibility = View.VISIBLE
				if (manumal) {
					// One dialog is reused; if it is already showing, it gets the new info instead
					// of opening again.
					if (updateDialog == null) {
						updateDialog = VersionUpdateDialog(hostContext, versionInfo)
					}
					val dialog = updateDialog!!
					if (!dialog.isShowing) {
						dialog.show()
					}
					dialog.updateVersionInfo(versionInfo)
				}
			} else {
				if (manumal) {
					Toast.makeText(hostContext,
						ResourceUtil.getString3(hostContext, "newest_version"), Toast.LENGTH_SHORT).show()
				}
			}
		} else {
			if (manumal) {
				Toast.makeText(hostContext,
					ResourceUtil.getString3(hostContext, "newest_version"), Toast.LENGTH_SHORT).show()
			}
		}
	}

	/**
	 * 检查虚拟系统版本信息
	 */
	private fun loadRomVersion() {
		refreshCount++
		showLoading()
		UpdateManager.fetchRom(hostContext)
	}

	private val romObserver = Observer<Rom?> { rom ->
		hideLoading()
		val mannual = refreshCount > 2
		if (rom != null && isRomUpdatable(activity, rom)) {
			binding.vSystemNew.visibility = View.VISIBLE
			// When MainFragment.vpnRunning is false, the install prompt appears even for the
			// automatic first check, not only after a click.
			if (!MainFragment.vpnRunning) {
				showInstallConfirm(rom)
			} else {
				if (mannual) {
					showDownloadDialog(rom)
				}
			}
		} else {
			if (mannual) {
				Toast.makeText(hostContext,
					ResourceUtil.getString3(hostContext, "newest_version"), Toast.LENGTH_SHORT).show()
			}
		}
	}

	private fun showInstallConfirm(rom: Rom) {
		latestRom = rom
		if (confirmDialog == null) {
			confirmDialog = PromptDialog.show(activity!!,
				"尚未安装虚拟空间，是否开始下载安装？",
				"立即安装", "取消", Runnable {
					// The prompt is built once and captures the first rom, so latestRom supplies
					// the newest one if a later check stored it.
					openRomActivity(latestRom ?: rom, false)
				}, EmptyRunnable)
		} else {
			if (!confirmDialog!!.isShowing) {
				confirmDialog?.show()
			}
		}
	}

	private fun showDownloadDialog(rom: Rom) {
		latestRom = rom
		if (romDialog == null) {
			romDialog = activity?.let {
				AppUpdateDialog(it, rom, false)
			}
			romDialog?.setUpdateListener(object : AppUpdateDialog.UpdateListener {
				override fun onUpdate() {
					openRomActivity(latestRom ?: rom, true)
				}

				override fun onIgnore() {
				}
			})
			romDialog?.show()
		} else {
			// A dialog that already exists is shown again and rebound to the newest rom.
			romDialog?.show()
			romDialog?.bindRom(rom)
		}
	}

	private fun showLoading() {
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog(hostContext)
		}
		if (!loadingDialog!!.isShowing) {
			loadingDialog!!.showMessage("请稍后...")
		}
	}

	private fun hideLoading() {
		if (loadingDialog != null) {
			if (loadingDialog!!.isShowing) {
				loadingDialog?.dismiss()
			}
		}
	}

	/**
	 * 判断rom版本是否可更新
	 */
	private fun isRomUpdatable(context: Context?, rom: Rom): Boolean {
		val config = PrefsHelper.open(context, "global_config")
		// With no saved code, the default is 7 or -1; with -1, any rom whose versionCode is 0 or
		// more counts as updatable.
		val current = config.getInt("global_key_rom_version_code",
			if (MainFragment.vpnRunning) 7 else -1)
		// Only a strictly higher code counts, so an equal code reports the newest-version toast on
		// manual checks.
		return rom.versionCode > current
	}

	private fun openRomActivity(rom: Rom, update: Boolean) {
		val intent = Intent(activity, PrepareRomActivity::class.java)
		intent.putExtra("rom", rom as Parcelable)
		intent.putExtra("update", update)
		startActivity(intent)
		// The intent is started before ActivityStack.finishAll() closes the tracked activities.
		ActivityStack.finishAll()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Clears UpdateManager's pending work when the fragment is destroyed.
		UpdateManager.clearDisposables()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	inner class VersionClickHandler {
		fun onClientUpdateClick() {
			fetchVersionInfo()
		}

		fun onSystemUpdateClick() {
			loadRomVersion()
		}
	}

	private object EmptyRunnable : Runnable {
		override fun run() {
		}

	}
}
