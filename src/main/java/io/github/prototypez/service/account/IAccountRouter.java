package io.github.prototypez.service.account;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Entries to the account screens: sign-in, and account deletion for a result.
 */
public interface IAccountRouter {
    void invokeLogin(Context context);

    void invokeAccountDestroyByFragment(Fragment fragment, int requestCode, int showFor, String toastTip);
}
