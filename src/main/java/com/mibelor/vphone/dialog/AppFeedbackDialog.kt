/*
 * The dialog shows an installed app's icon and label from the given PackageInfo. The left action
 * opens page 3 of PageHostActivity with the PackageInfo under "data"; the right action only closes
 * the dialog. Both actions call saveNeverRemind.
 */
package com.mibelor.vphone.dialog

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.mibelor.vphone.main.R
import com.ralmemex.xmaster.common.BaseDialog
import com.ralmemex.xmaster.common.PageHostActivity
import com.ralmemex.xmaster.util.DensityUtil
import com.mibelor.common.PrefsHelper

class AppFeedbackDialog(context: Context, private val packageInfo: PackageInfo) : BaseDialog(context) {

    private lateinit var btnLeft: View
    private lateinit var btnRight: TextView
    private lateinit var image: ImageView
    private lateinit var name: TextView
    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var sp: PrefsHelper

    override fun getLayoutName(): String {
        return "dialog_app_feedback"
    }

    override fun onContentReady(view: View) {
        // The view fields are assigned here, so the lateinit fields must not be touched before
        // content is ready.
        btnLeft = findViewById<View>(R.id.layout_left)!!
        btnRight = findViewById<TextView>(R.id.btn_right)!!
        image = findViewById<ImageView>(R.id.image)!!
        name = findViewById<TextView>(R.id.tv_app_name)!!
        checkBox = findViewById<AppCompatCheckBox>(R.id.remind_never)!!
        sp = PrefsHelper.open(context, "dialog_app_feedback")

        // Assumes applicationInfo is present; a PackageInfo without it throws here.
        image.setImageDrawable(packageInfo.applicationInfo!!.loadIcon(context.packageManager))
        name.text = packageInfo.applicationInfo!!.loadLabel(context.packageManager)

        btnLeft.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("data", packageInfo)
            PageHostActivity.launch(context, 3, bundle)

            saveNeverRemind()
        }

        btnRight.setOnClickListener {
            saveNeverRemind()
        }

    }

    /**
     * The flag is stored per package name in the "dialog_app_feedback" preferences; an unchecked
     * box writes nothing, so an earlier true stays. The dialog closes either way.
     */
    private fun saveNeverRemind() {
        if (checkBox.isChecked) {
            if (packageInfo.packageName != null) {
                sp.putBoolean2(packageInfo.packageName, true)
            }
        }
        dismiss()
    }

    override fun calcWidth(windowManager: WindowManager): Int {
        // The width is a fixed 270dp, whatever the window size.
        return DensityUtil.dp2px(context, 270F)
    }

}
