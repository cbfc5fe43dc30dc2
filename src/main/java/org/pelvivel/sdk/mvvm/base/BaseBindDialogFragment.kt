/*
 * Dialog fragment base that holds a data binding and unbinds it when the view is destroyed; it
 * never creates the binding itself, so mDataBinding must be assigned before onDestroyView or the
 * lateinit access throws.
 */
package org.pelvivel.sdk.mvvm.base

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import com.ralmemex.base.BaseDialogFragment
import com.ralmemex.xmaster.adapter.ContentViewCreator
import org.pelvivel.sdk.mvvm.viewmodel.BindingVariable
import org.pelvivel.sdk.mvvm.viewmodel.ViewModelHost

abstract class BaseBindDialogFragment<T : ViewDataBinding, VM : AndroidViewModel> : BaseDialogFragment(), ContentViewCreator,
    BindingVariable,ViewModelHost<VM> {

    protected lateinit var mDataBinding: T

    /**
     * 销毁 View：消除绑定
     */
    override  fun onDestroyView() {
        super.onDestroyView()
        mDataBinding.unbind()
    }
}
