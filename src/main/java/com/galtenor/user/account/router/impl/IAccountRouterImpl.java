/*
 * Implements IAccountRouter by forwarding each call to a static start method of ActivityLogin or
 * ActivityAccountDestroy, so callers reach these screens without referencing the activities; it
 * holds no state.
 */
package com.galtenor.user.account.router.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.ui.destroy.ActivityAccountDestroy;

import io.github.prototypez.service.account.IAccountRouter;

public class IAccountRouterImpl implements IAccountRouter {

    @Override
    public void invokeLogin(Context context) {
        ActivityLogin.start(context);
    }

    /**
     * Activity-hosted overload; the Fragment overload below passes the same requestCode and
     * bundle.
     */
    public void invokeLoginWithBundle(Activity context, int requestCode, Bundle bundle) {
        ActivityLogin.start(context, requestCode, bundle);
    }

    public void invokeLoginWithBundle(Fragment fragment, int requestCode, Bundle bundle) {
        ActivityLogin.start(fragment, requestCode, bundle);
    }

    /**
     * Password reset reuses ActivityLogin.start, with the overload selected by the String account
     * argument.
     */
    public void invokeResetPassword(Context context, String account) {
        ActivityLogin.start(context, account);
    }

    /**
     * showFor and toastTip are not checked here, so a null tip or any int value reaches
     * ActivityAccountDestroy.start as given.
     */
    public void invokeAccountDestroy(Activity activity, int requestCode, int showFor, String toastTip) {
        ActivityAccountDestroy.start(activity, requestCode, showFor, toastTip);
    }

    /**
     * Fragment counterpart of invokeAccountDestroy, forwarding its arguments unchecked.
     */
    @Override
    public void invokeAccountDestroyByFragment(Fragment fragment, int requestCode, int showFor, String toastTip) {
        ActivityAccountDestroy.start(fragment, requestCode, showFor, toastTip);
    }
}
