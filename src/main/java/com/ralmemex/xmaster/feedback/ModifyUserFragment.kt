/*
 * Shows the signed-in account on a user info screen and lets the user sign in again or log out.
 * initData reads the current user, masks an 11-character account, and writes the same text to both
 * the nickname and phone fields. The inner presenter is bound to the layout. Its startLogin opens
 * the account router's flow with request code 100, and its showLogoutDialog asks for confirmation.
 * A successful result for request 100 and a confirmed logout both clear the stored user and finish
 * the host activity.
 */
package com.ralmemex.xmaster.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.mibelor.vphone.dialog.PromptDialog
import com.mibelor.vphone.main.BR
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.UserInfoBinding
import com.ralmemex.xmaster.common.UserViewModel
import com.ralmemex.xmaster.util.ResourceUtil
import io.github.prototypez.service.account.AccountRouter
import io.github.prototypez.appjoint.AppJoint
import org.pelvivel.sdk.BaseApp
import org.pelvivel.sdk.mvvm.base.BaseBindFragment

class ModifyUserFragment(private val activity: Activity? = null) : BaseBindFragment<UserInfoBinding, RomViewModel>() {

    /**
     * Prefers the activity given to the constructor; otherwise falls back to the attached
     * activity, which throws if the fragment is not attached.
     */
    fun getHostActivity() = activity ?: requireActivity()

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is looked up by name at runtime through ResourceUtil, not through an R
        // constant.
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_modify_user"), container, false)
    }

    override fun createViewModel(): RomViewModel {
        return obtainViewModel(this, RomViewModel::class.java)
    }

    override fun getVariableId(): Int {
        return BR.viewModel
    }

    override fun initData() {
        binding.setPresenter(ModifyUserPresenter())
        binding.emailLayout.visibility = View.GONE
        val account = UserViewModel(BaseApp.getInstance()).getCurrentUser()?.account

        // replaceRange(3, 7) replaces indices 3 to 6, so "13812345678" becomes "138****5678". A
        // null account stays null, and any other length is shown unmasked.
        val userName = if (account != null && account.length == 11) {
            account.replaceRange(3, 7, "****")
        } else {
            account
        }
        binding.nicknameText.text = userName
        binding.phoneText.text = userName
        binding.phoneLayout.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 must match the request code passed in startLogin; other codes, or a cancelled
        // result, leave the user signed in.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            UserViewModel.clearUser(hostContext)
            getHostActivity().finish()
        }
    }

    /**
     * Only startLogin and showLogoutDialog have bodies; the other four callbacks are empty.
     */
    inner class ModifyUserPresenter {
        fun onDataError() {}
        fun onLogoutDone() {}
        fun onAbort() {}
        fun onUserUpdated() {}

        fun startLogin() {
            val info = UserViewModel(BaseApp.getInstance()).getCurrentUser()
            AppJoint.service(AccountRouter::class.java).run {
                // With no current user, nothing is started.
                if (info != null) {
                    start(this@ModifyUserFragment, 100, info.rid, info.phoneNumber)
                }
            }
        }

        fun showLogoutDialog() {
            val context = hostContext
            val msg = getString(R.string.dialog_prompt_confirm_logout)
            val cancel = getString(R.string.dialog_prompt_later)
            val confirm = getString(R.string.dialog_prompt_logout)
            // The first Runnable (cancel) does nothing; the second (confirm) toasts, clears the
            // user and finishes the host.
            PromptDialog.show(context, msg, cancel, confirm, Runnable { }, Runnable {
                Toast.makeText(hostContext, R.string.exit_succeeded, Toast.LENGTH_SHORT).show()
                UserViewModel.clearUser(hostContext)
                getHostActivity().finish()
            })
        }
    }
}
