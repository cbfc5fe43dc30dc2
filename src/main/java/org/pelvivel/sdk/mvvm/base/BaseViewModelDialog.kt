/*
 * Dialog fragment base that calls createViewModel each time onCreateView runs, before the parent
 * builds the view, and keeps the result in a private field that subclasses cannot read.
 */
package org.pelvivel.sdk.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import com.ralmemex.base.BaseDialogFragment
import org.pelvivel.sdk.mvvm.viewmodel.ViewModelHost

abstract class BaseViewModelDialog<VM : AndroidViewModel> : BaseDialogFragment() ,ViewModelHost<VM>{

    private  lateinit var viewModel:VM

    override fun onCreateView( inflater: LayoutInflater,  container: ViewGroup?,  savedInstanceState: Bundle?): View? {
       viewModel = createViewModel()

       return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
