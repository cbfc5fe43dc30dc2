/*
 * Gives Java callers the signed-in user as LiveData.
 */
package com.ralmemex.xmaster

import android.app.Application
import androidx.lifecycle.LiveData
import com.ralmemex.xmaster.common.UserInfo
import com.ralmemex.xmaster.common.UserViewModel

/**
 * The signed-in user, as UserViewModel keeps it.
 */
class UserRepository(private val application: Application) {
    /**
     * Each call creates a new UserViewModel and returns its user LiveData, cast to a non-null
     * element type.
     */
    @Suppress("UNCHECKED_CAST")
    fun getUser(): LiveData<UserInfo> = UserViewModel(application).observeUser() as LiveData<UserInfo>
}
