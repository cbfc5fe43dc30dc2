/*
 * Screen that shows one web page in a WebView under a simple title bar. start puts the url and
 * title into the Intent. initData reads both back and throws if either is missing. It then sets up
 * the back button and title, and calls setupWebView last. setupWebView configures the settings,
 * loads the page and registers the activity as a JavaScript bridge. The view model is a bare
 * AndroidViewModel with no page state.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import com.mibelor.vphone.main.BindingVariables
import com.mibelor.vphone.main.R
import com.mibelor.vphone.main.databinding.ActivityCommonWebviewBinding
import com.ralmemex.xmaster.util.ResourceUtil
import com.ralmemex.xmaster.util.ViewUtil
import org.pelvivel.sdk.mvvm.base.BaseBindActivity

/**
 * 加载网页界面
 */
class WebViewActivity : BaseBindActivity<ActivityCommonWebviewBinding,
        AndroidViewModel>() {

    /**
     * Both defaults are overwritten in initData before any use.
     */
    private var url = ""
    private var title = "title"
    private lateinit var mTvTitle: TextView
    private lateinit var mBackView: Button
    private lateinit var mBtnRight: Button

    override fun onCreateContentView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.activity_common_webview,
            group,
            false
        )
    }

    override fun getVariableId(): Int =
        BindingVariables.viewModel

    override fun initData() {
        // 页面url，必须传入
        url = intent.getStringExtra("url")
            ?: throw IllegalArgumentException("Url must be set")
        // 页面标题
        title = intent.getStringExtra("title")
            ?: throw IllegalArgumentException("Title must be set")
        // 获得视图组件
        mBackView = findViewById<Button>(R.id.btn_left)!!
        // Each lookup is forced non-null, so a layout without these ids crashes here.
        mBtnRight = findViewById<Button>(R.id.btn_right)!!
        mTvTitle = findViewById<TextView>(R.id.tv_title)!!
        // 设置标题栏文字
        mTvTitle.setTextColor(Color.parseColor("#333333"))
        // 设置返回图片
        ViewUtil.setCompoundDrawables(mBackView, ResourceUtil
            .getDrawable2(context, "ic_back"), null, null, null)
        // The right-hand title-bar button is hidden on this screen.
        mBtnRight.visibility = View.GONE
        mTvTitle.setText(title)
        mBackView.setOnClickListener {
            // The title-bar back button acts like the system back key.
            onBackPressed()
        }
        // Runs after url is read, because setupWebView loads that url.
        setupWebView()
    }

    private fun setupWebView() {
        mDataBinding.webView.apply {
            settings.apply {
                this.javaScriptEnabled = true
                this.useWideViewPort = true
                this.loadWithOverviewMode = true // 缩放至屏幕的大小
                this.setSupportZoom(false) // 是否支持缩放，默认为true，是下面setBuiltInZoomControls生效的前提
                this.builtInZoomControls = false // 设置内置的缩放控件,若为false,则该WebView不可缩放
                this.displayZoomControls = true // 显示原生的缩放控件
                this.domStorageEnabled = true
                this.allowFileAccess = true
                this.javaScriptCanOpenWindowsAutomatically = true
                this.loadsImagesAutomatically = true
                this.defaultTextEncodingName = "utf-8"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Safe Browsing checks are turned off on API 26 and later, where this setter
                    // exists.
                    setSafeBrowsingEnabled(false)
                }
            }
        }
        mDataBinding.webView.loadUrl(url)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts can reach this activity under the name androidObj on API 18 and later.
            mDataBinding.webView.addJavascriptInterface(
                this,
                "androidObj"
            )
        }
        // Drops these bridge names from the WebView in case any of them were registered.
        mDataBinding.webView.removeJavascriptInterface("searchBoxJavaBridge_")
        mDataBinding.webView.removeJavascriptInterface("accessibility")
        mDataBinding.webView.removeJavascriptInterface("accessibilityTraversal")
    }

    override fun isLightStatusBar() = true

    /**
     * Built on the application context and holds no page data.
     */
    override fun createViewModel(): AndroidViewModel = AndroidViewModel(application)

    companion object {

        // initData requires both extras, so going through start avoids the missing-extra
        // exception.
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.run {
                putExtra("url", url)
                putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }
}
