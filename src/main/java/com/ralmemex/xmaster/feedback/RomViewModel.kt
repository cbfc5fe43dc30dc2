/*
 * Holds the ROM install state, name and path as private observable strings that start empty, plus
 * a private LiveData of UserState messages.
 */
package com.ralmemex.xmaster.feedback

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.ralmemex.xmaster.UserState
import org.pelvivel.sdk.mvvm.rx.RxViewModel

class RomViewModel(application: Application) : RxViewModel(application) {

    private val installState = ObservableField<String>("")
    private val romName = ObservableField<String>("")
    private val romPath = ObservableField<String>("")

    private var messageLiveData = MutableLiveData<UserState>()

}
