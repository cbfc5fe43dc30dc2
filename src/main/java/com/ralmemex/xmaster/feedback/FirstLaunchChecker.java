package com.ralmemex.xmaster.feedback;

import android.content.Context;

import com.mibelor.common.PrefsHelper;

/**
 * Tells whether the first app has been started inside the virtual phone (event 16000 sets the
 * flag).
 */
public class FirstLaunchChecker {
    public boolean hasLaunched(Context context) {
        return PrefsHelper.open(context, "global_config").getBoolean("global_key_activate_the_first_app", false);
    }

    public boolean check(Context context) {
        return hasLaunched(context);
    }
}
