/*
 * Wraps AppFeedbackDialog in a DialogFragment, built from the PackageInfo passed under the "data"
 * argument, and hands control back to the host activity when the dialog is dismissed.
 */
package com.ralmemex.xmaster.feedback

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.mibelor.vphone.dialog.AppFeedbackDialog

class PackageInfoDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When there are no arguments or no PackageInfo, the default dialog is returned instead.
        arguments?.let {
            val packageInfo = it.getParcelable<PackageInfo>("data")
            return if (packageInfo != null) {
                AppFeedbackDialog(requireContext(), packageInfo)
            } else {
                super.onCreateDialog(savedInstanceState)
            }
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs after onCreateDialog, so the dialog exists here; touches outside it will not cancel
        // it.
        dialog?.setCanceledOnTouchOutside(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Forwards a back press to the host activity, so dismissing also triggers that activity's
        // back handling.
        activity?.onBackPressed()
    }
}
