/*
 * The activity has no content of its own and exists only to host a dialog fragment.
 * Launcher.launch passes a page code and an args bundle, and onCreate turns the page code into a
 * dialog and shows it.
 */
package com.mibelor.vphone.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.ralmemex.xmaster.feedback.PackageInfoDialogFragment

/**
 * 只是为了满足显示对话框时传递Activity依附所需参数
 *
 * 在onCreate中根据page区分显示对应的dialog
 */
class StubActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the dialog already shown, so showing it
        // again would stack a duplicate.
        if (savedInstanceState != null) {
            return
        }
        createFragment()?.apply {
            show(supportFragmentManager.beginTransaction().addToBackStack(javaClass.name), javaClass.name)
        }
    }

    private fun createFragment(): DialogFragment? {
        // Page 1 maps to the package info dialog; any other value, including -1 when the extra is
        // missing, gives null and nothing is shown.
        return when (intent.getIntExtra("page", -1)) {
            1 -> {
                val args = intent.getBundleExtra("args")
                val pkgInfoDialog = PackageInfoDialogFragment()
                pkgInfoDialog.arguments = args
                return pkgInfoDialog
            }
            else -> null
        }
    }

    companion object Launcher {
        fun launch(context: Context, page: Int, args: Bundle?) {
            val intent = Intent(context, StubActivity::class.java)
            // NEW_TASK lets callers start this from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("page", page)
            intent.putExtra("args", args)
            context.startActivity(intent)
        }
    }

}
