package com.galtenor.kxqp.gs.base;

import android.app.Activity;

/** Work an activity hands off to at its start and end (GSBaseActivity.createDelegate; null for none). */
public interface ActivityDelegate {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);
}
