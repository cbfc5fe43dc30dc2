/*
 * Hosts a ViewPager with a single MainFragment, binds its layout to an AppViewModelFactory view
 * model, and on first start stores an A/B display style. initData fills the fragment list that the
 * pager adapter uses and that onActivityResult later scans to hand an installed package name to
 * MainFragment. The back key sends the user to the home screen instead of finishing the activity.
 */
package com.mibelor.vphone.module

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import com.mibelor.abtest.ABTest
import com.mibelor.common.PrefsHelper
import com.mibelor.vphone.main.BindingVariables
import com.mibelor.vphone.main.databinding.ActivityMainBinding
import com.ralmemex.xmaster.adapter.FragmentAdapter
import com.ralmemex.xmaster.adapter.layout.BaseFragment
import com.ralmemex.xmaster.common.AppViewModelFactory
import com.ralmemex.xmaster.util.ResourceUtil
import org.pelvivel.sdk.mvvm.base.BaseBindActivity

class MainActivity : BaseBindActivity<ActivityMainBinding, AppViewModelFactory>() {
    private val tag = "MainActivity"
    /**
     * This list is shared by the pager adapter and onActivityResult, and it is only filled in
     * initData.
     */
    private val fragments: MutableList<BaseFragment> = ArrayList()

    override fun createViewModel(): AppViewModelFactory {
        return getMainViewModel()
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout id is looked up by name at run time rather than through a generated R
        // constant.
        return inflater.inflate(ResourceUtil.getLayoutId(context, "activity_main"), container, false)
    }

    override fun handleSavedState(savedInstanceState: Bundle?): Boolean {
        return super.handleSavedState(savedInstanceState)
    }

    fun getMainViewModel(): AppViewModelFactory {
        return obtainViewModel(this, AppViewModelFactory::class.java)
    }

    override fun getVariableId(): Int {
        return BindingVariables.viewModel
    }

    override fun initData() {
        fragments.add(MainFragment())
        with(mDataBinding) {
            viewPager.adapter = FragmentAdapter(supportFragmentManager, context, fragments)
        }
        initAbTest()
    }

    // Picks the default display style once, on the first start
    private fun initAbTest() {
        val prefs = PrefsHelper.open(this, "global_config")
        // -1 marks a style that was never stored; any stored value, including 0, skips the pick,
        // so the style stays fixed on later starts.
        val needReset = prefs.getInt("defDisplayStyle", -1) == -1
        Log.d(tag, "checkSent setABTest: reset:${needReset}AB_TESTtrue")
        if (needReset) {
            val displayStyle = ABTest.pickDisplayStyle()
            Log.d(tag, "defDisplayStyle:$displayStyle")
            prefs.putInt2("defDisplayStyle", displayStyle)
            // The branch label is stored next to the style so both come from the same pick.
            prefs.putString2("abTestType", ABTest.getBranchLabel(displayStyle, false))
        }
    }

    // Back goes to the home screen instead of closing the activity
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val i = Intent(Intent.ACTION_MAIN)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            i.addCategory(Intent.CATEGORY_HOME)
            startActivity(i)
            // Returning true consumes the key, so the default handling that would finish the
            // activity never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 10 are handled; a null intent or an empty package extra is
        // ignored.
        if (requestCode == 10) {
            val iterator = fragments.iterator()
            while (iterator.hasNext()) {
                val fragment = iterator.next()
                if (fragment is MainFragment) {
                    val pkn = data?.getStringExtra("QuickStartAppPackageName")
                    if (pkn != null && !TextUtils.isEmpty(pkn)) {
                        fragment.onAppInstalled(pkn)
                        // Stops after the first MainFragment that gets the package name.
                        return
                    }
                }
            }
        }
    }

    override fun isLightStatusBar() = true
}
