/*
 * Shows the offer of a new app version and routes the user's choice. onContentReady binds the
 * views of dialog_version_update by name, wires the buttons, then calls updateVersionInfo, which
 * fills the texts and applies the force flag. updateVersionInfo must not run before
 * onContentReady, since the lateinit views are unset until then. For a forced update, the ignore
 * button and the do-not-remind toggle are hidden, the dialog cannot be cancelled, and dismiss is
 * refused while the offered version is newer than the installed one.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.mibelor.common.AppInfoUtil
import com.mibelor.common.PrefsHelper
import com.ralmemex.xmaster.util.DensityUtil
import com.galtenor.kxqp.logging.AppLogger
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.json.JSONArray

/**
 * 版本更新对话框
 */

class VersionUpdateDialog(context: Context, versionInfo: VersionInfo) : BaseDialog(context) {
    private var versionInfo = versionInfo // 版本信息
    private val TAG = "AppUpdateDialog"
    private lateinit var btnUpdate: Button
    private lateinit var btnIgnore: TextView
    private lateinit var tvVersionInfo: TextView
    private lateinit var tvUpdateContent: TextView
    private lateinit var rbNotTipAgain: TextView

    override fun getLayoutName() = "dialog_version_update"

    override fun onContentReady(view: View) {
        btnUpdate = ViewUtil.findViewById("btn_update", view) as Button
        btnIgnore = ViewUtil.findViewById("btn_ignore", view) as TextView
        tvVersionInfo = ViewUtil.findViewById("tv_version_info", view) as TextView
        tvUpdateContent = ViewUtil.findViewById("tv_update_content", view) as TextView
        rbNotTipAgain = ViewUtil.findViewById("rb_not_tip_again", view) as TextView

        btnUpdate.setOnClickListener {
            // Hands off to UpdateManager's dialog. For a forced update, dismiss below keeps this
            // dialog open.
            UpdateManager.showUpdateDialog(context, versionInfo)
            dismiss()
        }

        rbNotTipAgain.setOnClickListener {
            // The selected state acts as a checkbox and is saved at once, keyed by version code,
            // so a later version shows again. Example: versionCode 42 stores
            // key_version_update_42_not_tips_again.
            rbNotTipAgain.isSelected = !rbNotTipAgain.isSelected

            val cp = PrefsHelper.open(context, "global_config")
            val key = String.format("key_version_update_%d_not_tips_again", versionInfo.versionCode)
            cp.putBoolean2(key, rbNotTipAgain.isSelected)
        }

        btnIgnore.setOnClickListener { dismiss() }

        updateVersionInfo(versionInfo)
    }

    fun updateVersionInfo(versionInfo: VersionInfo) {
        this.versionInfo = versionInfo
        rbNotTipAgain.visibility = if (this.versionInfo.isForce) View.GONE else View.VISIBLE

        // new_version_info is a format string that takes the version name, then the human-readable
        // size.
        val sizeString = String.format(ResourceUtil.getString3(context, "new_version_info"),
                this.versionInfo.versionName, Formatter.formatFileSize(context,
                this.versionInfo.size))
        tvVersionInfo.text = (sizeString)

        setCanceledOnTouchOutside(!this.versionInfo.isForce)
        setCancelable(!this.versionInfo.isForce)

        // 新版本更新信息
        var updateContent = ""
        try {
            // versionDes must be a JSON array, whose entries become a numbered list; for example,
            // ["a","b"] gives 1、a, a newline, then 2、b. If parsing fails, whatever was built so
            // far is shown, which is empty when nothing parsed.
            val jArr = JSONArray(this.versionInfo.versionDes)
            for (i in 0 until jArr.length()) {
                updateContent += (i + 1).toString() + "、" + jArr.get(i)
                if (i != jArr.length() - 1) {
                    updateContent += "\n"
                }
            }
        } catch (ex: Exception) {
            AppLogger.info(TAG, "initView/ex:$ex")
        }

        tvUpdateContent.text = updateContent

        btnIgnore.visibility = if (this.versionInfo.isForce) View.GONE else android.view.View.VISIBLE
    }

    override fun dismiss() {
        val info: VersionInfo? = versionInfo
        // A forced dialog closes only once the installed version code reaches the offered one.
        // Until then, every dismiss call, including the update button's, does nothing.
        if (info == null || !info.isForce || info.versionCode <= AppInfoUtil.getVersionCode(context)) {
            super.dismiss()
        }
    }

    override fun calcWidth(manager: WindowManager): Int {
        // The width is fixed at 270 dp, converted to pixels for this device.
        return DensityUtil.dp2px(context, 270f)
    }
}
