/*
 * Hosts one of several feedback and account screens in a single activity. Launch packs a page
 * number into an intent, and initData sets up the title bar and then picks the fragment for that
 * number. The caller's extras travel whole to the fragment as its arguments, and the title comes
 * from a page_title extra. Views and layouts are found by resource name at runtime.
 */
package com.ralmemex.xmaster.common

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
import com.ralmemex.xmaster.adapter.layout.BaseActivity2
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import com.ralmemex.xmaster.feedback.AboutFragment
import com.ralmemex.xmaster.feedback.FeedbackFragment
import com.ralmemex.xmaster.feedback.HelpFragment
import com.ralmemex.xmaster.feedback.MessageCenterFragment
import com.ralmemex.xmaster.feedback.MessageFragment
import com.ralmemex.xmaster.feedback.ModifyUserFragment
import com.ralmemex.xmaster.common.feedback.ReportFragment
import com.ralmemex.xmaster.feedback.VersionManageFragment

/**
 * 用于负责承载fragment
 * 并且简单进行一下页面title的设置
 */

class PageHostActivity : BaseActivity2() {

    companion object {
        /**
         * 开启 PageHostActivity同时指定要显示的Fragment
         *
         * @param context 上下文
         * @param page 显示的fragment 相关标识
         */
        fun launch(context: Context, page: Int, extras: Bundle?) {
            val intent = Intent(context, PageHostActivity::class.java)
            // Lets launch be called with an application or service context, which cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Replacing drops whatever the intent held before, so page is put afterwards to keep
            // the replace from removing it.
            intent.replaceExtras(extras)
            intent.putExtra("page", page)
            context.startActivity(intent)
        }
    }

    private lateinit var mBtnLeft: Button
    private lateinit var mTvTitle: TextView
    private lateinit var mBtnRight: Button

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceUtil.getLayoutId(context, "activity_content"), parent, false);
    }

    override fun initData() {
        mBtnLeft = ViewUtil.findViewById("btn_left", this) as Button
        mTvTitle = ViewUtil.findViewById("tv_title", this) as TextView
        mBtnRight = ViewUtil.findViewById("btn_right", this) as Button

        // The left button acts as back and the right one is hidden, so every hosted page gets the
        // same bar.
        mBtnLeft.setOnClickListener { onBackPressed() }
        mBtnRight.visibility = View.GONE
        mTvTitle.setTextColor(Color.parseColor("#333333"))
        ViewUtil.setCompoundDrawables(mBtnLeft, ResourceUtil.getDrawable2(context, "ic_back"), null, null, null)
        mTvTitle.text = getPageTitle()

        // The fragment receives all intent extras, including page and page_title, so pages read
        // their parameters from the bundle the caller gave to launch.
        val fragment = createFragment()
        if (fragment != null) {
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(ResourceUtil.getId(context, "fl_content"), fragment).commit()
        }
    }

    private fun getPageTitle(): String? {
        return intent.getStringExtra("page_title")
    }

    private fun createFragment(): Fragment? {
        // A missing page extra reads as -1 and, like any number outside 1 to 8, gives null,
        // leaving the content area empty while the title still shows.
        return when (intent.getIntExtra("page", -1)) {
            1->AboutFragment()
            2->HelpFragment()
            3->FeedbackFragment()
            4->ReportFragment()
            5->MessageCenterFragment()
            6->ModifyUserFragment(this)
            7->MessageFragment()
            8->VersionManageFragment()
            else -> null
        }
    }

}
