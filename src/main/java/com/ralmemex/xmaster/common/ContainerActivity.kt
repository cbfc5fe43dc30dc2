/*
 * Hosts a single fragment chosen by the integer "page" intent extra. Both the layout and its
 * container are looked up by resource name through ResourceUtil. createContentView supplies the
 * layout, then initData builds the fragment and places it in fl_content.
 */
package com.ralmemex.xmaster.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ralmemex.xmaster.adapter.layout.BaseActivity2
import com.ralmemex.xmaster.feedback.MineFragment
import com.ralmemex.xmaster.util.ResourceUtil

class ContainerActivity : BaseActivity2(){

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(ResourceUtil.getLayoutId(context, "activity_container"),container,false)
    }

    override fun initData() {
        val fragment = createFragment()
        if(fragment != null){
            supportFragmentManager.beginTransaction()
                .replace(ResourceUtil.getId(context, "fl_content"),fragment).commit()
        }
    }

    private fun createFragment():Fragment?{
        // A missing extra defaults to 1, so a plain launch shows MineFragment; any other value
        // gives null and leaves fl_content empty.
        val page = intent.getIntExtra("page",1)
        if(page == 1){
            return MineFragment(this)
        }
        return null
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    companion object
}
