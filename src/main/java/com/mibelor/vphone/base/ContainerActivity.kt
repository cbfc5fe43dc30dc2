/*
 * Hosts a single fragment, chosen from the "page" intent extra, in the fl_content container, with
 * the layout looked up by name through ResourceUtil. initView adds that fragment only while the
 * container is empty, so a fragment the fragment manager restores is not added twice.
 */
package com.mibelor.vphone.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mibelor.vphone.module.mine.MineHomeFragment
import com.ralmemex.xmaster.util.ResourceUtil
import org.pelvivel.sdk.ui.base.BaseActivity

/**
 *
 * Container Activity，用于单 Fragment Activity
 *
 */
class ContainerActivity : BaseActivity() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceUtil.getLayoutId(mContext,"activity_container"), container, false)
    }

    override fun initView() {
        // A null fragment adds nothing and leaves the container empty; a restored one is kept.
        if (supportFragmentManager.findFragmentById(ResourceUtil.getId(mContext,"fl_content")) != null) return
        this.createPageFragment()?.run {
            supportFragmentManager.beginTransaction().add(ResourceUtil.getId(mContext,"fl_content"), this).commit()
        }
    }

    private fun createPageFragment(): Fragment? {
        // A missing "page" extra defaults to 1, so an intent with no extras still shows
        // MineHomeFragment. Any other value returns null.
        val page = intent.getIntExtra("page", 1)
        if (page == 1) {
            return MineHomeFragment(this)
        }
        return null
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    companion object {

    }
}
