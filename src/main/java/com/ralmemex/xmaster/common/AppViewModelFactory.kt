package com.ralmemex.xmaster.common

import android.app.Application
import androidx.lifecycle.a_2

/**
 * Passes the application straight to a_2 and adds nothing.
 */
class AppViewModelFactory(mApplication: Application): a_2(mApplication){
}
