package com.mibelor.vphone.weiget.floating.checker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * What the floating window needs before it first shows: leave to draw over other apps. request()
 * opens the system page that grants it.
 */
class FirstLaunchChecker {
    fun hasPassed(context: Context): Boolean = Settings.canDrawOverlays(context)

    fun request(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.packageName)))
    }
}
