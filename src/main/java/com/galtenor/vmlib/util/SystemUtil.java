package com.galtenor.vmlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Host facts and the process-level steps of the virtual space's boot chain.
 */
public class SystemUtil {
    public static final boolean IS_HUAWEI = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    private static SystemUtil instance;
    private final Context context;

    private SystemUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SystemUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SystemUtil(context);
        }
        return instance;
    }

    /**
     * Makes the unpacked rootfs programs runnable, then moves the boot chain on.
     */
    public void afterUnzipJob(String rootPath) {
        File[] bins = new File(rootPath, "sys/sys01/system/bin").listFiles();
        if (bins != null) {
            for (File bin : bins) {
                bin.setExecutable(true, false);
            }
        }
        EventBus.getDefault().post(new EventbusMessage(EventbusCode.INIT_VIRTUAL_SPACE, "after unzip job done"));
    }

    /**
     * Runs the space's init script and moves the boot chain on.
     */
    public void startVirtualSpace(String rootPath) {
        VirtualSpaceUtil.nativeExec(new File(rootPath, "sys/sys01/vphone_init.sh").getPath());
        EventBus.getDefault().post(new EventbusMessage(EventbusCode.BOOT_INIT, "init started"));
    }

    /**
     * Ends this app's other processes (the virtual space's), leaving the calling one.
     */
    public void killProcs() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
