package io.github.prototypez.service.account;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Entries to the account screens: sign-in, and account deletion for a result.
 */
public interface AccountRouter {
    void start(Context context);

    void start(Fragment fragment, int requestCode, int rid, String mobile);
}
