/*
 * Static process-wide switches decide which screen appears when the app is relaunched or returned
 * to: a settings page, FullActivity, or the system home screen. launchTarget, launchFullIfEnabled
 * and restartApp do nothing until setEnabled(true) has been called. Showing and hiding the overlay
 * is signalled by posting LaunchEvent codes on the default EventBus. restartApp and killAndExit
 * kill processes through SystemUtil and then end this process with System.exit.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.content.Intent;

import com.mibelor.vphone.ActivityStack;
import com.mibelor.vphone.FullActivity;
import com.mibelor.vphone.event.LaunchEvent;
import com.mibelor.vphone.module.TransparentLaunchActivity;
import com.mibelor.vphone.module.innersetting.InnerSettingMainActivity;
import com.mibelor.vphone.module.innersetting.ResolvingSettingActivity;
import com.mibelor.vphone.module.innersetting.VirtualKeySettingActivity;
import com.galtenor.vmlib.util.SystemUtil;

import org.greenrobot.eventbus.EventBus;

public class LaunchHelper {
    public static String TAG = LaunchHelper.class.getSimpleName();
    public static boolean homeRedirect = false; // 允许home键重定向
    public static boolean enabled = false; // 启动目标页面标识
    public static boolean settingsDisabled = false; // 全局控制Settings页面显示
    public static boolean lockedDown = false; // 全局Lockdown模式

    public static void setHomeRedirect(boolean redirect) {
        homeRedirect = redirect;
    }

    public static void setEnabled(boolean enabled) {
        LaunchHelper.enabled = enabled;
    }

    public static void setSettingsDisabled(boolean settingsDisabled) {
        LaunchHelper.settingsDisabled = settingsDisabled;
    }

    public static void setLockedDown(boolean lockedDown) {
        LaunchHelper.lockedDown = lockedDown;
    }

    public static void showOverlay(){
        // Subscribers tell the events apart by the code: 1 means show and 2 (in hideOverlay) means
        // hide.
        EventBus.getDefault().post(new LaunchEvent(1));
    }

    public static void hideOverlay(){
        EventBus.getDefault().post(new LaunchEvent(2));
    }

	public static void restartApp(Context context) {
        if(!enabled) return;
        SystemUtil.getInstance(context).killProcs();
        // The app's own launcher intent is handed to the system before the process ends, so the
        // app comes back up on its entry activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.getApplicationContext().startActivity(intent);
        // Ends this process immediately after the relaunch request.
        System.exit(0);
        enabled = false;
	}

    public static void killAndExit(Context context) {
        SystemUtil.getInstance(context).killProcs();
        System.exit(0);
        enabled = false;
    }

    public static void launchTransparent(Context context) {
        // All tracked activities are finished first. FLAG_ACTIVITY_NEW_TASK is then needed because
        // the start goes through the application context.
        ActivityStack.finishAll();
        Intent intent = new Intent(context, TransparentLaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * A settings page type of -1 means no settings page is pending, and the full screen or home is
     * chosen by homeRedirect. Any other type leads to home if settingsDisabled or lockedDown is
     * set, and otherwise to the matching settings activity. For example, with type 2 and both
     * flags false the result is VirtualKeySettingActivity; with type 2 and lockedDown true the
     * result is the home screen.
     */
    public static void launchTarget(Context context) {
        if (!enabled) return;
        if (ActivityStack.getSettingsPageType() != -1) {
            if (settingsDisabled || lockedDown) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.getApplicationContext().startActivity(intent);
            } else {
                Intent intent;
                // The page type is read again here. Any value other than 1 or 2, such as 0, opens
                // InnerSettingMainActivity.
                switch (ActivityStack.getSettingsPageType()) {
                    default:
                        intent = new Intent(context, InnerSettingMainActivity.class);
                        break;
                    case 1:
                        intent = new Intent(context, ResolvingSettingActivity.class);
                        break;
                    case 2:
                        intent = new Intent(context, VirtualKeySettingActivity.class);
                        break;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        } else {
            if (!homeRedirect) {
                Intent intent = new Intent(context, FullActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                context.getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * Matches the no-settings branch of launchTarget, except that nothing starts when homeRedirect
     * is set.
     */
    public static void launchFullIfEnabled(Context context) {
        if(!enabled) return;
        if (!homeRedirect) {
            Intent intent = new Intent(context, FullActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }
}
