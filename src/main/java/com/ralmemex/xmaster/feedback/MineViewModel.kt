package com.ralmemex.xmaster.feedback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ralmemex.xmaster.common.UserInfo
import com.ralmemex.xmaster.common.UserViewModel

/**
 * The profile page's state: the signed-in user (null when nobody is signed in).
 */
class MineViewModel(application: Application) : AndroidViewModel(application) {

    val user: LiveData<UserInfo?> = UserViewModel(application).observeUser()
}
