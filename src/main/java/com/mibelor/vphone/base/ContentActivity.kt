/*
 * Shows one fragment under a title bar whose left button goes back and whose right button is
 * hidden. start builds the launching intent, and initView reads "page_title" and "page" from it.
 * The fragment is chosen by "page" and receives the whole extras bundle as its arguments.
 */
package com.mibelor.vphone.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mibelor.vphone.module.mine.AboutFragment
import com.mibelor.vphone.module.mine.ChangePasswordFragment
import com.mibelor.vphone.module.mine.FeedbackFragment
import com.mibelor.vphone.module.mine.HelpFragment
import com.mibelor.vphone.module.mine.PhoneListFragment
import com.mibelor.vphone.module.mine.SettingsFragment
import com.mibelor.vphone.module.mine.UserInfoFragment
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.pelvivel.sdk.ui.base.BaseActivity

/**
 *
 * Content Activity，用于单 Fragment Activity
 *
 */
class ContentActivity : BaseActivity() {
    private lateinit var mTvTitle: TextView
    private lateinit var mBtnLeft: Button
    private lateinit var mBtnRight: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceUtil.getLayoutId(mContext,"activity_content"), container, false)
    }

    override fun initView() {
        mBtnLeft = ViewUtil.findViewById("btn_left", this) as Button
        mTvTitle = ViewUtil.findViewById("tv_title", this) as TextView
        mBtnRight = ViewUtil.findViewById("btn_right", this) as Button
        mBtnLeft.setOnClickListener {
            onBackPressed()
        }
        mBtnRight.visibility = View.GONE
        mTvTitle.setTextColor(Color.parseColor("#333333"))
        ViewUtil.setCompoundDrawables(mBtnLeft, ResourceUtil.getDrawable2(mContext,"ic_back"), null, null, null)
        mTvTitle.text = getPageTitle()
        // A fragment is created only when fl_content is empty, so one restored after recreation is
        // not added a second time.
        val fragment = if (supportFragmentManager.findFragmentById(ResourceUtil.getId(mContext,"fl_content")) == null) createFragment() else null
        fragment?.run {
            // The arguments are the activity's full extras, so the fragment also sees "page" and
            // "page_title".
            this.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(ResourceUtil.getId(mContext,"fl_content"), this).commit()
        }
    }


    private fun getPageTitle(): String? {
        return intent.getStringExtra("page_title")
    }

    private fun createFragment(): Fragment? {
        // A missing "page" defaults to -1. That value, like 5 or any other unlisted number,
        // matches no branch and returns null, so nothing is added and the content area under the
        // title stays empty.
        val page = intent.getIntExtra("page", -1)
        when (page) {
            1 -> {
                return UserInfoFragment()
            }
            2 -> {
                return FeedbackFragment()
            }
            3 -> {
                return SettingsFragment()
            }
            4 -> {
                return AboutFragment()
            }
            6 -> {
                return PhoneListFragment(this)
            }
            7 -> {
                return ChangePasswordFragment()
            }
            8 -> {
                return HelpFragment()
            }
        }
        return null
    }

    companion object {
        fun start(context: Context, page: Int, extras: Bundle?) {
            val intent = Intent(context, ContentActivity::class.java)
            // This flag lets callers pass a Context that is not an Activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // replaceExtras must come before putExtra, because it replaces every extra and would
            // otherwise drop "page". This order also means "page" overrides a key of the same name
            // in the bundle, and a null bundle simply clears the extras.
            intent.replaceExtras(extras)
            intent.putExtra("page", page)
            context.startActivity(intent)
        }
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }
}
