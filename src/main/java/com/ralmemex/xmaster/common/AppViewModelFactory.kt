package com.ralmemex.xmaster.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Passes the application straight to a_2 and adds nothing.
 */
class AppViewModelFactory(mApplication: Application): AndroidViewModel(mApplication){
}
