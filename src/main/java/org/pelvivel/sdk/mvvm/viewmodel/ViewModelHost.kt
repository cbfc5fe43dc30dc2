/*
 * Contract for screens that build their own view model through createViewModel, plus a helper that
 * fetches view models from the providers scoped to a fragment or an activity.
 */
package org.pelvivel.sdk.mvvm.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.ralmemex.xmaster.adapter.ViewStateAware

interface ViewModelHost<VM : AndroidViewModel> : ViewStateAware {

    /**
     *  @note 生成  ViewModel
     */
    fun createViewModel(): VM


    object ViewModelHelper{
        @JvmStatic
        fun <VM : AndroidViewModel, T : ViewModel> obtainViewModel(
            host: ViewModelHost<VM>,
            fragment: Fragment,
            cls: Class<T>
        ): T {
            // Within one fragment, repeated calls with the same class return the same instance
            // from that fragment's store.
            return ViewModelProviders.of(fragment).get(cls)
        }

        @JvmStatic
        fun <VM : AndroidViewModel, T : ViewModel> obtainViewModel(
            host: ViewModelHost<VM>,
            activity: FragmentActivity,
            cls: Class<T>
        ): T {
            return ViewModelProviders.of(activity).get(cls)
        }

    }


}
