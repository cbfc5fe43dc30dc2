/*
 * Chooses between showing the floating ball window in the foreground, in the background, or not at
 * all, using PermissionChecker and FirstLaunchChecker. activate is the entry point and branches to
 * activateOnStart or activateInBackground. activateIfVip runs both checks itself and never takes
 * the background path. Each path gets the window through FloatBallWindow.getInstance with the
 * context it was given.
 */
package com.ralmemex.xmaster.common

import android.app.Activity
import android.content.Context

import com.mibelor.common.PrefsHelper
import com.ralmemex.xmaster.feedback.FirstLaunchChecker
import com.ralmemex.xmaster.feedback.FloatBallWindow
import com.ralmemex.xmaster.feedback.PermissionChecker

import org.pelvivel.sdk.BaseApp

object ActivateHelper {

    /**
     * 有权限时直接激活，否则在后台显示悬浮球
     */
    fun activate(activity: Activity){
        val context:Context = activity
        if(PermissionChecker.hasPermission(context)){
            // Returning here stops the background path from also running once permission is
            // granted.
            return activateOnStart(activity)
        }
        activateInBackground(context)
    }

    /**
     * 首次启动检查未通过时只读取全局配置，否则显示悬浮球
     */
    fun activateOnStart(activity: Activity){
        val context:Context = activity
        val firstLaunchChecker = FirstLaunchChecker()
        // Until the first-launch check passes, this path shows no window, even when permission is
        // granted.
        if(!firstLaunchChecker.hasLaunched(context)){
            val app = PrefsHelper.open(context,"global_config")
            app.getBoolean("global_key_activate_the_first_app",false)
            return
        }
        val floatBallWindow = FloatBallWindow.getInstance(context)
        floatBallWindow.show()
    }

    /**
     * 在后台显示悬浮球
     */
    fun activateInBackground(context: Context){
        val floatBallWindow = FloatBallWindow.getInstance(context)
        floatBallWindow.showInBackground()
    }

    /**
     * 有权限且首次启动检查通过时显示悬浮球
     */
    fun activateIfVip(activity:Context){
        if(!PermissionChecker.hasPermission(BaseApp.getInstance()) ){
            return
        }
        val firstLaunchChecker = FirstLaunchChecker()
        if(!firstLaunchChecker.hasLaunched(activity)){
            return
        }
        val floatBallWindow = FloatBallWindow.getInstance(activity)
        floatBallWindow.show()
    }


}
