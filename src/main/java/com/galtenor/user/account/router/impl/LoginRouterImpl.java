/*
 * Implements the AccountRouter service by forwarding each call to a static start method: the plain
 * overload opens the login screen, the other opens account deletion with its arguments passed
 * through.
 */
package com.galtenor.user.account.router.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;

import io.github.prototypez.service.account.AccountRouter;

public class LoginRouterImpl implements AccountRouter {
    @Override
    public void start(Context context) {
        ActivityLogin.start(context);
    }

    @Override
    public void start(Fragment fragment, int requestCode, int rid, String mobile) {
        ActivityAccountDestroy.start(fragment, requestCode, rid, mobile);
    }
}
