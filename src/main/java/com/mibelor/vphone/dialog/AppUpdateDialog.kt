/*
 * Shows an update prompt with a new version's name, size and change notes, an update action, an
 * ignore action and a toggle that stops reminders for that version. onContentReady looks up each
 * view by resource name and then calls bindRom, so bindRom can only run once the views exist. The
 * host must call setUpdateListener before the user taps either button, because the listener is
 * lateinit and a tap without it throws.
 */
package com.mibelor.vphone.dialog

import android.content.Context
import android.text.format.Formatter
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.mibelor.common.PrefsHelper
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.db.entity.Rom
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil

class AppUpdateDialog(context: Context, private var rom: Rom, private val showNeverRemind:Boolean) :
    BaseDialog(context) {
    private val TAG = "AppUpdateDialog"
    private lateinit var btnUpdate: Button
    private lateinit var btnIgnore: TextView
    private lateinit var tvVersionInfo: TextView
    private lateinit var tvUpdateContent: TextView
    /**
     * A plain TextView whose selected state serves as the checked state of the toggle.
     */
    private lateinit var rbNotTipAgain: TextView
    private lateinit var mOnUpdateClickListener: UpdateListener
    override fun getLayoutName(): String {
        return "dialog_system_update"
    }

    override fun calcWidth(wm: WindowManager?): Int {
        // The dialog sizes to its content instead of taking a width derived from the window.
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onContentReady(rootView: View?) {
        btnUpdate = ViewUtil.findViewById("btn_update", rootView) as Button
        btnIgnore = ViewUtil.findViewById("btn_ignore", rootView) as TextView
        tvVersionInfo = ViewUtil.findViewById("tv_version_info", rootView) as TextView
        tvUpdateContent = ViewUtil.findViewById("tv_update_content", rootView) as TextView
        rbNotTipAgain = ViewUtil.findViewById("rb_not_tip_again", rootView) as TextView

        btnUpdate.setOnClickListener {
            mOnUpdateClickListener.onUpdate()
            dismiss()
        }

        btnIgnore.setOnClickListener {
            mOnUpdateClickListener.onIgnore()
            dismiss()
        }

        // Remembers per version code whether the user asked not to be reminded again
        rbNotTipAgain.setOnClickListener {
            rbNotTipAgain.isSelected = !rbNotTipAgain.isSelected
            // Uses the same key format LaunchFragment reads, and reads the current rom at tap
            // time, so for versionCode 42 it writes key_version_update_42_not_tips_again.
            PrefsHelper.open(context, "global_config").putBoolean2(String.format(
                "key_version_update_%d_not_tips_again", rom.versionCode), rbNotTipAgain.isSelected)
        }
        bindRom(rom)
    }

    fun setUpdateListener(listener: UpdateListener) {
        this.mOnUpdateClickListener = listener
    }

    fun bindRom(rom: Rom) {
        this.rom = rom
        // Runs before the forced check below, so a forced rom hides the toggle even when
        // showNeverRemind is true.
        rbNotTipAgain.visibility = if (showNeverRemind) View.VISIBLE else View.GONE
        val versionInfo = ResourceUtil.getString3(context, "new_version_info")
        // The resource string is used as a format with the version name first and the byte count
        // second, turned into readable size text.
        val tvInfo = String.format(versionInfo, rom.versionName, Formatter
            .formatFileSize(context, rom.size))
        tvVersionInfo.setText(tvInfo)
        tvUpdateContent.setText(rom.updateContents)
        // A forced update can be neither ignored nor muted
        btnIgnore.visibility = if (rom.isForce == 1) View.GONE else View.VISIBLE
        // Only the value 1 counts as forced; any other value keeps both controls as set above.
        if (rom.isForce == 1) {
            rbNotTipAgain.visibility = View.GONE
        }
    }

    interface UpdateListener {
        fun onUpdate()
        fun onIgnore()
    }
}
