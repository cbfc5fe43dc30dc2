/*
 * Reads the saved display style from the "global_config" preferences, or -1 when none is stored.
 */
package com.mibelor.abtest;

import android.content.Context;

import com.mibelor.common.PrefsHelper;

public class ABTestConfig {

    public static int getDisplayStyle(Context context){
        return PrefsHelper.open(context, "global_config").getInt("global_key_branch_display_style",-1);
    }
}
