/*
 * Activity base that builds its view model through the host's createViewModel during
 * initBeforeLayout and keeps it for subclasses to read through getViewModel. obtainViewModel
 * fetches other view models scoped to a given activity.
 */
package org.pelvivel.sdk.mvvm.base

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import com.ralmemex.xmaster.adapter.layout.BaseActivity2
import org.pelvivel.sdk.mvvm.viewmodel.ViewModelHost

abstract class BaseActivity<VM : AndroidViewModel> : BaseActivity2(),ViewModelHost<VM> {

    private var viewModel:VM? = null

    open fun <T : ViewModel> obtainViewModel(activity: FragmentActivity, cls: Class<T>): T {
        return ViewModelHost.ViewModelHelper.obtainViewModel(this,activity,cls)
    }

    protected fun  getViewModel():VM? = this.viewModel

    /**
     * Runs the parent step first, then stores createViewModel's result; getViewModel returns null
     * until this has run.
     */
    override fun initBeforeLayout(){
        super.initBeforeLayout()

        //创建viewModel
        this.viewModel = this.createViewModel()
    }
}
