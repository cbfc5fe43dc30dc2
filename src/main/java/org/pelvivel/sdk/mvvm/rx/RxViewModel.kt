/*
 * View model that gathers Rx subscriptions passed to addDisposable into one CompositeDisposable
 * and disposes all of them when the view model is cleared.
 */
package org.pelvivel.sdk.mvvm.rx

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class RxViewModel(application: Application) : AndroidViewModel(application){

        protected val className = javaClass.simpleName

        val context:Context get() = getApplication()

        /**
         * Built lazily on the first add or on clear, so onCleared may create an empty one just to
         * dispose it.
         */
        private val mCompositeDisposable: CompositeDisposable by lazy {
                CompositeDisposable()
        }

        fun addDisposable(disposable: Disposable){
                mCompositeDisposable.add(disposable)
        }

        override fun onCleared() {
                super.onCleared()
                mCompositeDisposable.dispose()
        }

}
