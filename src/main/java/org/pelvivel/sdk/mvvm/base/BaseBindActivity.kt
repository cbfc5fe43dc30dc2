/*
 * Activity base that turns the view from onCreateContentView into a data binding, ties it to this
 * activity's lifecycle and hands the view model to the layout under the id from getVariableId.
 * createContentView does these steps in order, then calls initView and returns the binding's root
 * as the content view.
 */
package org.pelvivel.sdk.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import com.ralmemex.xmaster.adapter.ContentViewCreator
import org.pelvivel.sdk.mvvm.viewmodel.BindingVariable
import org.pelvivel.sdk.mvvm.viewmodel.ViewModelHost

abstract class BaseBindActivity<T : ViewDataBinding, VM : AndroidViewModel> : BaseActivity<VM>(), ContentViewCreator,BindingVariable,ViewModelHost<VM> {

    protected  lateinit var mDataBinding:T

    /**
     * The layout receives whatever getViewModel holds at this call, which is null if
     * initBeforeLayout has not yet set it; a null bind result throws because of the !! assertion.
     */
    override fun createContentView( inflater: LayoutInflater,  parentView: ViewGroup?,  savedInstanceState: Bundle?): View {
        //绑定Binding
        this.mDataBinding = DataBindingUtil.bind<T>(onCreateContentView(inflater, parentView, savedInstanceState))!!
        //设置生命周期
        mDataBinding.setLifecycleOwner(this)
        //设置变量 VM
        mDataBinding.setVariable(getVariableId(),getViewModel())

        // Runs after binding and variable are set, so overrides can use mDataBinding.
        initView(savedInstanceState)

        return this.mDataBinding.root
    }

    open fun initView(savedInstanceState: Bundle?){ }


    override fun onDestroy() {
        super.onDestroy()
    }
}
