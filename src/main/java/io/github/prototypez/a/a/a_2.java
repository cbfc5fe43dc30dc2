package io.github.prototypez.a.a;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Entries to the account screens: sign-in, and account deletion for a result.
 */
public interface a_2 {
    void invokeLogin(Context context);

    void invokeAccountDestroyByFragment(Fragment fragment, int requestCode, int showFor, String toastTip);
}
