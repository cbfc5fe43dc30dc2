package com.ralmemex.xmaster.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Passes the application straight to AndroidViewModel and adds nothing.
 */
class AppViewModelFactory(mApplication: Application): AndroidViewModel(mApplication){
}
