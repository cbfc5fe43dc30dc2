/*
 * Shows the profile page inside a binding fragment. initData wires the click handler and the title
 * bar, then follows the signed-in user from MineViewModel, and each update rewrites the sign-in
 * text, its description and the login button. Clicks go through ClickHandler: the account router
 * starts sign-in, settings and the permission manager open as activities, and the other entries
 * open PageHostActivity with a page number and a translated title. The last user shown decides
 * whether the profile entry signs in or opens the edit page.
 */
package com.ralmemex.xmaster.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.ProfileBinding
import com.mibelor.vphone.module.innersetting.InnerSettingMainActivity
import com.mibelor.vphone.privacy.PermissionManagerActivity
import com.ralmemex.xmaster.adapter.layout.BaseBindingFragment
import com.ralmemex.xmaster.common.PageHostActivity
import com.ralmemex.xmaster.common.UserInfo
import com.ralmemex.xmaster.util.ResourceUtil
import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.service.account.AccountRouter

/**
 * The profile page (ContainerActivity page 1): sign-in state, and the entries to the pages of
 * PageHostActivity (about, help, feedback, account, messages, version), the settings and the
 * permission manager.
 */
class MineFragment(private val host: Activity? = null) : BaseBindingFragment<ProfileBinding>() {

    /**
     * Updated by showUser; openProfile reads it to choose between signing in and editing.
     */
    private var user: UserInfo? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Resolves fragment_mine by name through ResourceUtil and hostContext rather than through
        // an R constant.
        return inflater.inflate(ResourceUtil.getLayoutId(hostContext, "fragment_mine"), container, false)
    }

    override fun initData() {
        // Scoped to this fragment, so the view model lasts across rotation and ends when the
        // fragment is gone for good.
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(MineViewModel::class.java)
        binding.setHandler(ClickHandler())
        binding.titleText.setText(R.string.mine_title)
        binding.rightButton.setOnClickListener { openPage(5, R.string.message_center_title) }
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so no update reaches a destroyed binding.
        viewModel.user.observe(viewLifecycleOwner) { showUser(it) }
    }

    private fun showUser(user: UserInfo?) {
        this.user = user
        val signedIn = user != null
        // Falls back from nickname to account: a user with an empty nickname and account a1 shows
        // a1, and no user shows the not-signed-in text.
        binding.loginText.text = when {
            user == null -> getString(R.string.mine_not_signed_in)
            !TextUtils.isEmpty(user.nickname) -> user.nickname
            else -> user.account
        }
        binding.loginDescText.setText(if (signedIn) R.string.mine_signed_in_desc else R.string.mine_sign_in_desc)
        // GONE rather than INVISIBLE, so the button frees its space once someone is signed in.
        binding.loginButton.visibility = if (signedIn) View.GONE else View.VISIBLE
    }

    private fun openPage(page: Int, title: Int) {
        val extras = Bundle()
        extras.putString("page_title", getString(title))
        // Uses the activity given to the constructor when there is one, otherwise the fragment's
        // own activity, which must be attached.
        PageHostActivity.launch(host ?: requireActivity(), page, extras)
    }

    private fun login() {
        // Looks up the AccountRouter registered with AppJoint and lets it start the sign-in flow
        // from this activity.
        AppJoint.service(AccountRouter::class.java).start(requireActivity())
    }

    inner class ClickHandler {
        fun onLoginButtonClick() {
            login()
        }

        fun onSettingsClick() {
            startActivity(Intent(activity, InnerSettingMainActivity::class.java))
        }

        fun onVersionCheckClick() {
            // Page 8 opens the version page with its title in page_title.
            openPage(8, R.string.version_manage_title)
        }

        fun openProfile(view: View) {
            // With no user known yet it starts sign-in; otherwise page 6, the user-edit page,
            // opens.
            if (user == null) login() else openPage(6, R.string.modify_user_title)
        }

        fun openPage1(view: View) {
            openPage(1, R.string.about_title)
        }

        fun openPage2(view: View) {
            openPage(2, R.string.help_title)
        }

        fun openPage3(view: View) {
            openPage(3, R.string.feedback_title)
        }

        fun openSettings(view: View) {
            onSettingsClick()
        }

        fun openPermissions(view: View) {
            startActivity(Intent(activity, PermissionManagerActivity::class.java))
        }
    }
}
