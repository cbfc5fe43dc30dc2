/*
 * Fragment base that binds the view from onCreateContentView, creates its view model, exposes it
 * to the layout under getVariableId with this fragment as lifecycle owner, and unbinds when the
 * view goes away. createContentView is the entry point, and initView runs last so overrides see
 * both binding and viewModel set. Each new view builds a fresh view model through createViewModel.
 */
package org.pelvivel.sdk.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import com.ralmemex.xmaster.adapter.ContentViewCreator
import com.ralmemex.xmaster.adapter.layout.BaseFragment
import org.pelvivel.sdk.mvvm.viewmodel.BindingVariable
import org.pelvivel.sdk.mvvm.viewmodel.ViewModelHost

abstract class BaseBindFragment<T : ViewDataBinding, VM : AndroidViewModel> : BaseFragment(), ContentViewCreator,BindingVariable,ViewModelHost<VM> {

    protected lateinit var binding: T

    protected var viewModel: VM? = null
        private set


    open fun <M : ViewModel> obtainViewModel(fragment: Fragment, cls: Class<M>):M {
        return ViewModelHost.ViewModelHelper.obtainViewModel(this, fragment, cls)
    }

    /**
     *  基类自定框架->创建ViewDataBinding和绑定生命周期
     */
    override fun createContentView(inflater: LayoutInflater,  parentView: ViewGroup?,  savedInstanceState: Bundle?): View {
        this.binding = DataBindingUtil.bind<T>(onCreateContentView(inflater, parentView, savedInstanceState))!!
        // Created before setVariable, so the layout gets a non-null view model here.
        this.viewModel = this.createViewModel()

        //绑定生命周期
        binding.setLifecycleOwner(this)
        //设置变量 VM
        binding.setVariable(getVariableId(),viewModel)

        initView(savedInstanceState)

        return binding.root
    }

    /**
     * 销毁 View：消除绑定
     */
    override  fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding after the parent's teardown; the next createContentView assigns a
        // new one.
        binding.unbind()
    }

    open fun initView(savedInstanceState: Bundle?){ }
}
