/*
 * The dialog has a title, a content text, cancel and confirm buttons, and an optional "don't ask
 * again" toggle. The views are bound in onContentReady, and the text and action setters use them.
 * This is why each factory method calls show() before any setter. A null text hides its view, and
 * confirming stores the toggle state in global preferences.
 */
package com.mibelor.vphone.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.R
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.util.DensityUtil

open class PromptDialog : BaseDialog {

    private lateinit var tvContent: TextView
    private lateinit var tvTitle: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button
    private lateinit var rbNotTipAgain: TextView
    /**
     * When true, the "don't ask again" toggle is shown and can be tapped.
     */
    private var neverRemind = false
    /**
     * When true, the confirm button is hidden, despite the name.
     */
    private var leftButtonGone = false

    constructor(context: Context) : super(context)

    constructor(context: Context, neverRemindNotification: Boolean, leftButtonGone: Boolean) : super(context) {
        this.neverRemind = neverRemindNotification
        this.leftButtonGone = leftButtonGone
    }

    override fun onContentReady(view: View) {
        // Tapping outside or pressing back dismisses without running either button's runnable.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        tvTitle = findViewById<TextView>(R.id.tv_title)!!
        tvContent = findViewById<TextView>(R.id.tv_content)!!
        btnCancel = findViewById<Button>(R.id.btn_later)!!
        btnConfirm = findViewById<Button>(R.id.btn_confirm)!!
        rbNotTipAgain = findViewById<TextView>(R.id.rb_not_tip_again)!!

        // Hiding confirm here can be undone by a later setConfirmText call with non-null text.
        if (leftButtonGone) {
            btnConfirm.visibility = View.GONE
        }

        if (neverRemind) {
            rbNotTipAgain.visibility = View.VISIBLE
            // Each tap flips the selected state; setConfirmAction reads it when confirm is
            // pressed.
            rbNotTipAgain.setOnClickListener {
                rbNotTipAgain.isSelected = !rbNotTipAgain.isSelected
            }
        }
    }

    override fun getLayoutName(): String {
        return "dialog_prompt"
    }

    override fun calcWidth(windowManager: WindowManager): Int {
        return DensityUtil.dp2px(context, 270F)
    }

    /**
     * Null hides the view; non-null shows it again and sets the text, so repeated calls can switch
     * between the two states.
     */
    fun setContentText(sequence: CharSequence?) {
        if (sequence == null) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = sequence
        }
    }

    fun setCancelText(s: String?) {
        if (s == null) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = s
        }
    }

    fun setConfirmText(s: String?) {
        if (s == null) {
            btnConfirm.visibility = View.GONE
        } else {
            btnConfirm.visibility = View.VISIBLE
            btnConfirm.text = s
        }
    }

    fun setTitleText(sequence: CharSequence?) {
        if (sequence == null) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = sequence
        }
    }

    /**
     * The callback runs before dismiss, so it can still read dialog state.
     */
    fun setCancelAction(runnable: Runnable) {
        btnCancel.setOnClickListener {
            runnable.run()
            dismiss()
        }
    }

    fun setConfirmAction(runnable: Runnable) {
        btnConfirm.setOnClickListener {
            runnable.run()

            // prefs
            PrefsHelper.open(context, "global_config").putBoolean2("global_key_never_apply_notification_permission", rbNotTipAgain.isSelected)

            dismiss()
        }
    }

    companion object {
        /**
         * No title is set here, so the title view keeps whatever the layout defines.
         */
        fun show(context: Context, content: CharSequence, cancelTxt: String, confirmTxt: String, cancelR: Runnable, confirmR: Runnable): PromptDialog {
            val prompt = PromptDialog(context)
            prompt.show()
            prompt.setContentText(content)
            prompt.setCancelText(cancelTxt)
            prompt.setConfirmText(confirmTxt)
            prompt.setCancelAction(cancelR)
            prompt.setConfirmAction(confirmR)
            return prompt
        }

        /**
         * Unlike show, confirm text and action come before cancel in the parameter list.
         */
        fun showConfirm(context: Context, title: String, content: CharSequence, confirmTxt: String, cancelTxt: String, confirmR: Runnable, cancelR: Runnable): PromptDialog {
            val prompt = PromptDialog(context)
            prompt.show()
            prompt.setTitleText(title)
            prompt.setContentText(content)
            prompt.setCancelText(cancelTxt)
            prompt.setConfirmText(confirmTxt)
            prompt.setCancelAction(cancelR)
            prompt.setConfirmAction(confirmR)
            return prompt
        }

        /**
         * Built with the toggle off and confirm hidden, so only the cancel button acts.
         */
        fun showNotice(context: Context, title: String, content: CharSequence, cancelTxt: String, cancelR: Runnable): PromptDialog {
            val prompt = PromptDialog(context, false, true)
            prompt.show()
            prompt.setTitleText(title)
            prompt.setContentText(content)
            prompt.setCancelText(cancelTxt)
            prompt.setCancelAction(cancelR)
            return prompt
        }
    }
}
