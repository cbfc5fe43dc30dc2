/*
 * Boots an Android ROM rootfs as a guest instance and keeps host device state mirrored into it.
 * The constructor creates a native instance whose handle every native call takes. start() first
 * brings up host-side drivers (GPS, sensors, audio, vibration, camera, DNS, battery and SIM
 * listeners), then starts the native side, then boots the guest. Booting writes device.prop and
 * the init rc files, renames ROM HAL libraries, links a loader binary, and then runs init either
 * directly through a native call or through a generated shell script. After boot, BatteryReceiver
 * writes host battery state into files under socketPath/vmhal/power_supply, and the Ref_ getters
 * answer SIM and signal queries from TelephonyManager and from tokens cached in mSingle.
 */
package com.galtenor.vmlib.space;

import app.camera.CameraProxy;
import app.camera.DnsWatcher;
import app.camera.GpsTracker;
import app.camera.SensorHub;
import app.camera.VibrationController;
import app.vm.core.zygote.HuaweiZygoteHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.driver.VirtualAudioDriver;
import com.galtenor.vmlib.util.ShellCommandExecutor;
import com.galtenor.vmlib.util.SystemUtil;
import com.galtenor.vmlib.util.VirtualSpaceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

public class VirtualSpace {
    public static final String TAG = "VirtualSpace";

    public static final boolean DEBUG = false;
    /**
     * Number of space-separated tokens in the most recent signal strength text, updated on every
     * signal callback.
     */
    public int msignalinfolength;
    /**
     * Raw toString() text of the most recent SignalStrength received by the listener registered in
     * initSIM.
     */
    public String signalinfo;
    /**
     * Cache of signal strength tokens read by Ref_GetSignal1 to Ref_GetSignal12; each slot holds
     * the text "null" until the listener writes slots 0 to 12 from an update with at least 13
     * tokens.
     */
    public String[] mSingle;
    /**
     * Static, so one handler thread is shared by every instance; initializeNoUiHandler creates it
     * on first use.
     */
    public static Handler mNoUiHandler;
    public final Context mApplicationContext;
    /**
     * Guest battery directory under socketPath, set by initBattery; BatteryReceiver null-checks it
     * and skips the write while it is unset.
     */
    public File filebattery;
    public File fileusb;
    public File filedc;
    /**
     * Opaque value returned by nativeInit and passed as the first argument to each native method
     * of this instance.
     */
    public long mNativeHandle;
    /**
     * Set to OFF by the constructor.
     */
    public SPACE_STATUS status;
    public VirtualSpaceInfo mVirtualSpaceInfo;
    /**
     * Created in the constructor and registered with the application context by initBattery.
     */
    public BroadcastReceiver mBatteryReceiver;
    /**
     * Set to ECDS_CONSTRUCTED by initCamera.
     */
    public CameraState mCameraState = null;
    public CameraManager mCameraManager = null;


    //sim
    public TelephonyManager telephonyManager;

    /**
     * Keeps the application context rather than the caller's context, so a passed Activity is not
     * retained. The native instance gets port 2020 plus the space id, so id 3 uses port 2023.
     */
    public VirtualSpace(Context context, VirtualSpaceInfo info) {
        mApplicationContext = context.getApplicationContext();
        initializeNoUiHandler();
        mVirtualSpaceInfo = info;
        status = SPACE_STATUS.OFF;
        //sim
        mSingle = new String[]{"null", "null", "null", "null", "null", "null", "null", "null", "null", "null", "null",
                "null", "null", "null"};
        mBatteryReceiver = new BatteryReceiver();
        mNativeHandle = nativeInit(info.id, info.width, info.height, info.romRootfsPath, info.spaceRootPath,
                info.socketPath, 2020 + info.id);
    }

    /**
     * Every message, whatever its what code, is treated as a GPS command: a non-null obj must be a
     * String (any other type throws ClassCastException here) and goes to GpsTracker; a null obj is
     * ignored.
     */
    public static void handleNoUiHandleMessage(Message msg) {
        switch (msg.what) {
            default:
                if (msg.obj != null) {
                    GpsTracker.getInstance().handleCommand((String) msg.obj);
                }
                break;
        }

    }

    /**
     * The first call starts a HandlerThread named after TAG and binds a Handler to its looper;
     * later calls return at once because the static field is already set.
     */
    public static void initializeNoUiHandler() {
        if (mNoUiHandler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mNoUiHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleNoUiHandleMessage(msg);
                // Returning false lets Handler fall through to its own handleMessage, which the
                // plain Handler leaves as a no-op.
                return false;
            }
        });
    }

    /**
     * Reconnection here consists only of releasing the CameraProxy singleton.
     */
    public static void reConnectCamera() {
        CameraProxy.getInstance().release();
    }

    /**
     * Hands the new Surface to the native instance; removeWindow is the matching detach call.
     */
    public void resetupWindow(Surface surface) {
        nativeSetupWindow(mNativeHandle, surface);
    }

    public void removeWindow() {
        nativeRemoveWindow(mNativeHandle);
    }

    public void sendKeyEvent(int keyIndex) {
        nativeSendKeyEvent(mNativeHandle, keyIndex);
    }

    /**
     * All counts and arrays are forwarded unchanged to the native side with this instance's
     * handle.
     */
    public void sendMotionEventEvent(int eventCount, int one, int two, int three, int[] fourArray, int[] fiveArray) {
        nativeSendMotionEventEvent(mNativeHandle, eventCount, one, two, three, fourArray, fiveArray);
    }

    /**
     * Order is fixed here: host drivers and listeners are set up before nativeStart, and the guest
     * boot in startVirtualSpace runs last, on the calling thread.
     */
    public void start() {
        initVirtualDriver();
        nativeStart(mNativeHandle);
        startVirtualSpace();
    }

    /**
     * With redit false an existing script is kept untouched, because createNewFile then returns
     * false and nothing is written. Returns true when the script exists and is non-empty
     * afterwards, whether or not this call wrote it; any exception while writing returns false.
     */
    private boolean prepareInitShell(boolean redit) {
        File initShell = new File(mVirtualSpaceInfo.getInitScriptPath());
        if (redit && initShell.exists()) {
            initShell.delete();
        }

        try {
            if (initShell.createNewFile()) {
                String socketDir = mVirtualSpaceInfo.socketPath;
                String dataDir = mVirtualSpaceInfo.devPath;
                String romDir = mVirtualSpaceInfo.romRootfsPath;
                String spaceDir = mVirtualSpaceInfo.spaceRootPath;
                StringBuilder envBuilder = new StringBuilder();
                envBuilder.append("#!/system/bin/sh\n");
                // The script body repeats the preparation commands that execInit queues, then ends
                // with the line that runs init.
                envBuilder.append(String.format("mkdir -p %s/dev/socket\n", spaceDir));
                /** 供虚拟空间获取电池信息 */
                /** 电池目录 */
                envBuilder.append(String.format("mkdir -p %s/vmhal/power_supply/battery\n", socketDir));
                /** 交流电目录 */
                envBuilder.append(String.format("mkdir -p %s/vmhal/power_supply/dc\n", socketDir));
                /** USB 供电目录 */
                envBuilder.append(String.format("mkdir -p %s/vmhal/power_supply/usb\n", socketDir));
                /** 电池capacity文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/battery/capacity\n", socketDir));
                /** 电池type文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/battery/type\n", socketDir));
                /** 电池status文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/battery/status\n", socketDir));
                /** 电池type写入Battery */
                envBuilder.append(String.format("echo \"Battery\" > %s/vmhal/power_supply/battery/type\n", socketDir));
                /** 交流电type文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/dc/type\n", socketDir));
                /** 交流电online文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/dc/online\n", socketDir));
                /** 交流电type写入Mains */
                envBuilder.append(String.format("echo \"Mains\" > %s/vmhal/power_supply/dc/type\n", socketDir));
                /** USB供电type文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/usb/type\n", socketDir));
                /** USB供电online文件 */
                envBuilder.append(String.format("touch %s/vmhal/power_supply/usb/online\n", socketDir));

                // Recreates an empty proc directory under devPath before init starts.
                envBuilder.append(String.format("rm -rf %s/proc\n", dataDir));
                envBuilder.append(String.format("mkdir -p %s/proc\n", dataDir));

                // Removes the property area and the socket files left behind by an earlier run of
                // this space.
                envBuilder.append(String.format("rm -rf %s/__properties__\n", dataDir));
                envBuilder.append(String.format("rm -rf %s/socket/*\n", dataDir));

                /** save log */
                envBuilder.append(String.format("mkdir -p %s/log\n", socketDir));
                // Keeps the previous logcat file as a .bak copy; mv replaces any older .bak file.
                envBuilder.append(String.format("mv %s/log/__my_logcat__ %s/log/__my_logcat__.bak\n", socketDir,
                        socketDir));
                envBuilder.append(String.format("rm -rf %s/__kmsg__\n", dataDir));
                /** change working path */
                envBuilder.append(String.format("cd %s\n", romDir));
                /** link debugfs */
                envBuilder.append("ln -s /sys/kernel/debug d\n");
                /** Make app_process as app_process32 */
                envBuilder.append(String.format("ln -s %s/system/bin/app_process32 %s/system/bin/app_process\n", romDir, romDir));

                // Passes the paths and id to init as KEY=value arguments, for example SPACE_ID=1
                // for id 1. Only the Huawei branch adds a trailing newline, so on other devices
                // the script ends without one.
                envBuilder.append(mVirtualSpaceInfo.romRootfsPath + String.format("/init ROM_DIR=%s SPACE_DIR=%s " +
                        "SOCKET_DIR" +
                        "=%s SPACE_ID=%d", romDir, spaceDir, socketDir, mVirtualSpaceInfo.id));
                if (SystemUtil.IS_HUAWEI) {
                    envBuilder.append(" IS_HUAWEI\n");
                }

                // Encodes the script with the platform default charset via getBytes().
                FileOutputStream fileWriter = new FileOutputStream(initShell);
                fileWriter.write(envBuilder.toString().getBytes());
                fileWriter.close();
                // The script is started later by nativeExec in startVirtualSpace, so it has to be
                // executable.
                initShell.setExecutable(true);

            }
        } catch (Exception ex) {
            return false;
        }

        boolean file_exists = initShell.exists();
        long file_len = initShell.length();
        return file_exists && file_len > 0;
    }

    /**
     * With redit true device.prop is deleted and regenerated; with false an existing one is kept.
     * The method then renames HAL libraries, copies init.environ.rc from the ROM if the space has
     * none, and always rewrites init.usb.rc. A failure in any write returns false at once and
     * skips the later steps.
     */
    private boolean prepareEnvironment(boolean redit) {
        File file = new File(mVirtualSpaceInfo.spaceRootPath + "/device.prop");

        if (redit) {
            if (file.exists()) {
                file.delete();
            }
        }
        try {
            if (file.createNewFile()) {
                FileOutputStream fileWriter = new FileOutputStream(file);
                fileWriter.write(generateDeviceProps().getBytes());
                fileWriter.flush();
                fileWriter.close();
                file.setReadable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Runs on every call; renameHwLib does nothing once the source file has already been
        // moved.
        renameHwLibs(mVirtualSpaceInfo);

        /** init.environ.rc */
        File envFile = new File(mVirtualSpaceInfo.spaceRootPath + "/init.environ.rc");
        // Copied only once per space: a later boot keeps the existing copy even if the ROM's file
        // changes.
        if (!envFile.exists()) {
            File envFromRom = new File(mVirtualSpaceInfo.romRootfsPath + "/init.environ.rc");
            try {
                FileInputStream fileInputStream = new FileInputStream(envFromRom);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                String lineConfig;
                StringBuilder envContent = new StringBuilder();
                // readLine drops the line terminator, so every line is rewritten ending in a
                // single newline character.
                while ((lineConfig = bufferedReader.readLine()) != null) {
                    envContent.append(lineConfig + "\n");
                }

                bufferedReader.close();
                fileInputStream.close();

                FileOutputStream fileWriter = new FileOutputStream(envFile, false);
                fileWriter.write(envContent.toString().getBytes());
                fileWriter.flush();
                fileWriter.close();

                envFile.setReadable(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        /** init.usb.rc */
        File usbFile = new File(mVirtualSpaceInfo.spaceRootPath + "/init.usb.rc");
        // Regenerated on every boot as an "on init" block exporting four variables, for example a
        // tab, "export SPACE_ID 2" and a newline for id 2.
        try {
            if (usbFile.exists()) {
                usbFile.delete();
            }
            FileOutputStream fileWriter = new FileOutputStream(usbFile, false);
            fileWriter.write("on init\n".getBytes());
            fileWriter.write(new StringBuilder().append("\texport ROM_DIR ")
                    .append(mVirtualSpaceInfo.romRootfsPath).append("\n").toString().getBytes());
            fileWriter.write(new StringBuilder().append("\texport SPACE_DIR ")
                    .append(mVirtualSpaceInfo.spaceRootPath).append("\n").toString().getBytes());
            fileWriter.write(new StringBuilder().append("\texport SOCKET_DIR ")
                    .append(mVirtualSpaceInfo.socketPath).append("\n").toString().getBytes());
            fileWriter.write(new StringBuilder().append("\texport SPACE_ID ")
                    .append(mVirtualSpaceInfo.id).append("\n").toString().getBytes());
            fileWriter.flush();
            fileWriter.close();
            usbFile.setReadable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // The result depends only on device.prop; the rc files have already returned false above
        // if they failed.
        return file.exists() && file.length() > 0;
    }

    /**
     * A ROM counts as 64-bit when its system/bin holds a regular file named linker64.
     */
    private boolean is64Bit(VirtualSpaceInfo info) {
        File linker64 = new File(info.romRootfsPath + "/system/bin/linker64");
        return linker64.exists() && linker64.isFile();
    }

    /**
     * ROMs under the app's private data directory (paths starting /data/data/ or /data/user/0/)
     * get the libloader libraries; any other path gets the libnopreloader ones. The 64-bit link is
     * added only for 64-bit ROMs, and all queued commands run in one execute call.
     */
    private void linkLoader(VirtualSpaceInfo info) {
        ShellCommandExecutor executor = new ShellCommandExecutor();
        String libDir = VirtualSpaceManager.getAppContext().getApplicationInfo().nativeLibraryDir;
        String suLib32 = "libloader32.so";
        String suLib64 = "libloader64.so";

        if (info.romRootfsPath.startsWith("/data/data/") || info.romRootfsPath.startsWith("/data/user/0/")) {
            linkLoader(info, suLib32, "loader32", libDir, executor);
            if (is64Bit(info)) {
                linkLoader(info, suLib64, "loader64", libDir, executor);
            }
        } else {
            linkLoader(info, "libnopreloader32.so", "loader32", libDir, executor);
            if (is64Bit(info)) {
                linkLoader(info, "libnopreloader64.so", "loader64", libDir, executor);
            }
        }
        executor.execute();
    }

    /**
     * Repeats the preparation commands of the init script through the shell executor, then starts
     * init through the native loader instead of a script file.
     */
    private void execInit(VirtualSpaceInfo info) {
        String socketDir = info.socketPath;
        String dataDir = info.devPath;
        String romDir = info.romRootfsPath;
        String spaceDir = info.spaceRootPath;

        ShellCommandExecutor ce = new ShellCommandExecutor();
        ce.addCommand(String.format("mkdir -p %s/dev/socket\n", spaceDir));
        /** 供虚拟空间获取电池信息 */
        /** 电池目录 */
        ce.addCommand(String.format("mkdir -p %s/vmhal/power_supply/battery\n", socketDir));
        /** 交流电目录 */
        ce.addCommand(String.format("mkdir -p %s/vmhal/power_supply/dc\n", socketDir));
        /** USB 供电目录 */
        ce.addCommand(String.format("mkdir -p %s/vmhal/power_supply/usb\n", socketDir));
        /** 电池capacity文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/battery/capacity\n", socketDir));
        /** 电池type文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/battery/type\n", socketDir));
        /** 电池status文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/battery/status\n", socketDir));
        /** 电池type写入Battery */
        ce.addCommand(String.format("echo \"Battery\" > %s/vmhal/power_supply/battery/type\n", socketDir));
        /** 交流电type文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/dc/type\n", socketDir));
        /** 交流电online文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/dc/online\n", socketDir));
        /** 交流电type写入Mains */
        ce.addCommand(String.format("echo \"Mains\" > %s/vmhal/power_supply/dc/type\n", socketDir));
        /** USB供电type文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/usb/type\n", socketDir));
        /** USB供电online文件 */
        ce.addCommand(String.format("touch %s/vmhal/power_supply/usb/online\n", socketDir));

        ce.addCommand(String.format("rm -rf %s/proc\n", dataDir));
        ce.addCommand(String.format("mkdir -p %s/proc\n", dataDir));

        ce.addCommand(String.format("rm -rf %s/__properties__\n", dataDir));
        ce.addCommand(String.format("rm -rf %s/socket/*\n", dataDir));

        /** save log */
        ce.addCommand(String.format("mkdir -p %s/log\n", socketDir));
        ce.addCommand(String.format("mv %s/log/__my_logcat__ %s/log/__my_logcat__.bak\n", socketDir,
                socketDir));
        ce.addCommand(String.format("rm -rf %s/__kmsg__\n", dataDir));
        /** change working path */
        ce.addCommand(String.format("cd %s\n", romDir));
        /** link debugfs */
        ce.addCommand("ln -s /sys/kernel/debug d\n");
        /** Make app_process as app_process32 */
        ce.addCommand(String.format("ln -s %s/system/bin/app_process32 %s/system/bin/app_process\n", romDir, romDir));
        // Everything above is queued and runs in this single execute call, before any loader
        // check.
        ce.execute();


        // The loader follows the ROM's bitness, for example a ROM with linker64 uses
        // romRootfsPath/system/bin/loader64; the File named loader32 below points at whichever
        // loader was chosen.
        String loaderPath = info.romRootfsPath + "/system/bin/";
        if (is64Bit(info)) {
            loaderPath += "loader64";
        } else {
            loaderPath += "loader32";
        }

        String initPath = info.romRootfsPath + "/init";

        File loader32 = new File(loaderPath);
        File init = new File(initPath);
        boolean loaderE = loader32.exists();
        boolean initE = init.exists();
        // Both the loader and init must exist; otherwise the RuntimeException reports which of the
        // two was found.
        if (loaderE && initE) {
            Log.d(TAG, loaderPath + " ROM_DIR=" + info.romRootfsPath + " SPACE_DIR=" + info.spaceRootPath + " " +
                    "SOCKET_DIR=" + info.socketPath + " SPACE_ID=" + info.id);
            VirtualSpaceUtil.nativeExecInit(loaderPath, initPath,
                    "ROM_DIR=" + info.romRootfsPath,
                    "SPACE_DIR=" + info.spaceRootPath,
                    "SOCKET_DIR=" + info.socketPath,
                    "SPACE_ID=" + info.id);
        } else {
            throw new RuntimeException("loader exists:" + loaderE + " init exists:" + initE);
        }
    }

    /**
     * Replaces dest in the ROM's system/bin with a symlink into the app's native library
     * directory, for example system/bin/loader32 pointing at nativeLibraryDir/libloader32.so.
     * Commands are only queued; the caller runs them.
     */
    private void linkLoader(VirtualSpaceInfo info, String newLoader, String dest, String dir,
                            ShellCommandExecutor executor) {
        executor.addCommand("rm -rf " + info.romRootfsPath + "/system/bin/" + dest)
                .addCommand("ln -sf " + dir + "/" + newLoader + " " + info.romRootfsPath + "/system/bin/" + dest);
    }

    /**
     * Always regenerates device.prop; a failed environment is logged and the boot still continues.
     */
    private void startVirtualSpace() {
        boolean filesReady = prepareEnvironment(true);
        if (!filesReady) {
            Log.e(TAG, "ensurePropFile failed");
        }

        linkLoader(mVirtualSpaceInfo);

        // targetSdkVersion above P (API 28) on a non-Huawei device uses execInit; any other case
        // goes through the shell script.
        boolean useInitCreateSpace = false;
        /** version code that use init create virtual space */
        if (VirtualSpaceManager.getAppContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P &&
                !SystemUtil.IS_HUAWEI) {
            useInitCreateSpace = true;
        }

        if (useInitCreateSpace) {
            execInit(mVirtualSpaceInfo);
        } else {
            boolean result = prepareInitShell(false);
            if (result) {
                // On Huawei the order is fixed: native root paths are set, stale st, zt and
                // zygote_controller directories under socketPath are removed, space and zygote are
                // prepared, the zygote controller is started, and only then is the space started.
                if (SystemUtil.IS_HUAWEI) {
                    Context context = VirtualSpaceManager.getAppContext();
                    VirtualSpaceUtil.nativeSetRootPath(mVirtualSpaceInfo.romRootfsPath,
                            mVirtualSpaceInfo.spaceRootPath, mVirtualSpaceInfo.socketPath);
                    VirtualSpaceUtil.deleteDir(mVirtualSpaceInfo.socketPath + "/st", null);
                    VirtualSpaceUtil.deleteDir(mVirtualSpaceInfo.socketPath + "/zt", null);
                    VirtualSpaceUtil.deleteDir(mVirtualSpaceInfo.socketPath + "/zygote_controller", null);
                    HuaweiZygoteHelper.prepareSpace(context, mVirtualSpaceInfo);
                    HuaweiZygoteHelper.prepareZygote(context, mVirtualSpaceInfo);
                    VirtualSpaceUtil.nativeStartZygoteController();
                    HuaweiZygoteHelper.startSpace(context, mVirtualSpaceInfo);
                } else {
                    VirtualSpaceUtil.nativeExec(mVirtualSpaceInfo.getInitScriptPath());
                }
            } else {
                // The exception is only printed, not thrown, so start() returns normally even
                // though init was not launched.
                new RuntimeException("runInitShell").printStackTrace();
            }
        }
    }

    /**
     * Builds device.prop as one key=value line per property; a null field is appended as the text
     * "null" by string concatenation. buildTime must be non-null or the date lines throw.
     */
    private String generateDeviceProps() {
        StringBuilder propsBuilder = new StringBuilder();
        propsBuilder.append("#verison=1\n");
        propsBuilder.append("ro.vphone.x.max=" + mVirtualSpaceInfo.width + "\n");
        propsBuilder.append("ro.vphone.y.max=" + mVirtualSpaceInfo.height + "\n");
        propsBuilder.append("ro.sf.lcd_density=" + mVirtualSpaceInfo.density + "\n");
        propsBuilder.append("ro.product.model=" + mVirtualSpaceInfo.productModel + "\n");
        propsBuilder.append("ro.product.brand=" + mVirtualSpaceInfo.productBrand + "\n");
        propsBuilder.append("ro.product.name=" + mVirtualSpaceInfo.productName + "\n");
        propsBuilder.append("ro.product.device=" + mVirtualSpaceInfo.productDevice + "\n");
        propsBuilder.append("ro.product.manufacturer=" + mVirtualSpaceInfo.productManufacturer + "\n");
        propsBuilder.append("ro.opengles.version=" + mVirtualSpaceInfo.glesVersion + "\n");
        propsBuilder.append("ro.serialno=" + mVirtualSpaceInfo.serialNo + "\n");
        propsBuilder.append("ro.boot.serialno=" + mVirtualSpaceInfo.serialNo + "\n");
        propsBuilder.append("ro.board.platform=" + mVirtualSpaceInfo.hardware + "\n");
        propsBuilder.append("rf.mac=" + mVirtualSpaceInfo.mac + "\n");
        propsBuilder.append("ro.vphone.host.sdk=" + mVirtualSpaceInfo.hostSdkVersion + "\n");
        propsBuilder.append("ro.vphone.socketpath=" + mVirtualSpaceInfo.socketPath + "\n");
        propsBuilder.append("ro.bluetooth.address=" + mVirtualSpaceInfo.bluetoothAddr + "\n");
        propsBuilder.append("ro.bluetooth.name=" + mVirtualSpaceInfo.bluetoothName + "\n");
        propsBuilder.append("rf.bnum=1024\n");
        propsBuilder.append("pm.dexopt.first-boot=verify-none\n");
        propsBuilder.append("ro.build.fingerprint=" + mVirtualSpaceInfo.fingerprint + "\n");
        propsBuilder.append("ro.bootimage.build.fingerprint=" + mVirtualSpaceInfo.bootFingerprint + "\n");
        propsBuilder.append("ro.build.date=" + mVirtualSpaceInfo.buildTime.buildDateString() + "\n");
        propsBuilder.append("ro.build.date.utc=" + mVirtualSpaceInfo.buildTime.buildUTC() + "\n");
        propsBuilder.append("ro.bootimage.build.date=" + mVirtualSpaceInfo.buildTime.bootBuildDateString() + "\n");
        propsBuilder.append("ro.bootimage.build.date.utc=" + mVirtualSpaceInfo.buildTime.bootBuildUTC() + "\n");
        propsBuilder.append("ro.build.description=" + mVirtualSpaceInfo.description + "\n");
        // The incremental version is "user.root." followed by the numeric build date from
        // buildTime.
        propsBuilder.append("ro.build.version.incremental=user.root." + mVirtualSpaceInfo.buildTime.buildDateNumFormat() + "\n");
        propsBuilder.append("ro.build.product=" + mVirtualSpaceInfo.board + "\n");
        propsBuilder.append("ro.hardware=" + mVirtualSpaceInfo.hardware + "\n");
        propsBuilder.append("ro.build.flavor=" + mVirtualSpaceInfo.productDevice + "-user\n");

        /** 其它的一些prop */
        Map<String, String> excessProps = mVirtualSpaceInfo.getExcessProps();
        // Extra properties come after the fixed ones, so a key present in both is written twice.
        // Locale and timezone defaults are added only when the extra map does not supply them.
        if (excessProps != null && excessProps.size() > 0) {
            for (Map.Entry<String, String> entry : excessProps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                propsBuilder.append(key + "=" + value + "\n");
            }
            if (!excessProps.containsKey("ro.product.locale")) {
                propsBuilder.append("ro.product.locale=zh-CN\n");
            }
            if (!excessProps.containsKey("persist.sys.timezone")) {
                propsBuilder.append("persist.sys.timezone=Asia/Shanghai\n");
            }
        } else {
            propsBuilder.append("ro.product.locale=zh-CN\n");
            propsBuilder.append("persist.sys.timezone=Asia/Shanghai\n");
        }

        // At most the first four DNS servers are written, as dns1 to dns4; with six servers the
        // last two are skipped.
        if (mVirtualSpaceInfo.dnsServers != null) {
            for (int index = 0; index < mVirtualSpaceInfo.dnsServers.length; index++) {
                if (index < 4) {
                    propsBuilder.append("ro.vphone.host.dns" + (index + 1) + "=" + mVirtualSpaceInfo.dnsServers[index] +
                            "\n");
                }
            }
        }

        return propsBuilder.toString();
    }

    /**
     * For each of ten HAL library name templates, renames the goldfish build to the configured
     * hardware name, in lib/hw and also lib64/hw for 64-bit ROMs. With hardware "abc",
     * system/lib/hw/gralloc.goldfish.so becomes gralloc.abc.so; once moved, later boots find no
     * goldfish file and leave it in place.
     */
    private void renameHwLibs(VirtualSpaceInfo info) {
        String[] libs = {"gralloc.%s.so",
                "camera.%s.jpeg.so",
                "lights.%s.so",
                "audio.primary.%s.so",
                "gps.%s.so",
                "power.%s.so",
                "vibrator.%s.so",
                "fingerprint.%s.so",
                "camera.%s.so",
                "sensors.%s.so"};

        String romDir = info.romRootfsPath;
        String newHwStr = info.hardware;
        for (int i = 0; i < libs.length; i++) {
            String nativeLibTemp = "%s/system/lib/hw/" + libs[i];
            String nativeEmuLib = String.format(nativeLibTemp, romDir, "goldfish");
            String customLib = String.format(nativeLibTemp, romDir, newHwStr);
            renameHwLib(nativeEmuLib, customLib);
            if (is64Bit(info)) {
                nativeLibTemp = "%s/system/lib64/hw/" + libs[i];
                nativeEmuLib = String.format(nativeLibTemp, romDir, "goldfish");
                customLib = String.format(nativeLibTemp, romDir, newHwStr);
                renameHwLib(nativeEmuLib, customLib);
            }
        }
    }

    /**
     * Does nothing when the source is missing; an existing target is deleted first so the rename
     * can take its place.
     */
    private void renameHwLib(String from, String to) {
        File srcFile = new File(from);
        if (srcFile.exists()) {
            File dstFile = new File(to);
            if (dstFile.exists()) {
                dstFile.delete();
            }
            srcFile.renameTo(dstFile);
        }
    }

    /**
     * Clears the space's socket data and then has the info object create its directories.
     */
    public void prepare() {
        VirtualSpaceUtil.clearSocketData(mVirtualSpaceInfo);
        mVirtualSpaceInfo.prepareDirs();
    }

    /**
     * Each driver singleton is initialised in this order; the audio driver gets the socket at
     * socketPath/audio, and the last two steps register the battery receiver and the signal
     * listener.
     */
    private void initVirtualDriver() {
        GpsTracker.getInstance().initLocationManager();
        SensorHub.getInstance().init();
        VirtualAudioDriver.initAudioDriver(mVirtualSpaceInfo.socketPath + "/audio");
        VibrationController.getInstance().init();
        CameraProxy.getInstance().initialize();
        DnsWatcher.getInstance().init();
        initBattery();
        initSIM();
    }

    /**
     * Turns a five-digit MCC+MNC into a six-digit form by padding the network code, so "46002"
     * becomes "460002". Only four codes are mapped; any other operator, a null operator or a
     * missing TelephonyManager gives "null".
     */
    public String Ref_GetNetworkOperatorNumber(int id, int index) {
        String providersNumber = "null";
        if (telephonyManager != null) {
            String providersName = telephonyManager.getNetworkOperator();
            if (providersName != null) {
                if (providersName.equals("46000")) {
                    providersNumber = "460000";
                } else if (providersName.equals("46002")) {
                    providersNumber = "460002";
                } else if (providersName.equals("46001")) {
                    providersNumber = "460001";
                } else if (providersName.equals("46003")) {
                    providersNumber = "460003";
                } else {
                    providersNumber = "null";
                }
            }
            Log.i(TAG, "providersNumber = " + providersNumber);
        }
        return providersNumber;
    }

    /**
     * Returns "null" when there is no TelephonyManager or no id, and "N/A" when the call throws,
     * such as a SecurityException when the permission is missing.
     */
    public String Ref_Getimei(int id, int index) {
        String imei = "null";

        if (telephonyManager != null) {
            try {
                String imeiString = telephonyManager.getDeviceId();
                if (imeiString != null) {
                    imei = imeiString;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                imei = "N/A";
            }
        }
        return imei;

    }

    //sim

    public String Ref_Getimsi(int id, int index) {
        String imsi = "null";

        if (telephonyManager != null) {
            try {
                String imsiString = telephonyManager.getSubscriberId();
                if (imsiString != null) {
                    imsi = imsiString;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return imsi;
    }

    /**
     * Line number from the host SIM, or "null" when it is unavailable or the call throws.
     */
    public String Ref_GetPhoneNumber(int id, int index) {

        String nativePhoneNumber = "null";
        if (telephonyManager != null) {
            try {
                String phoneNumber = telephonyManager.getLine1Number();
                if (phoneNumber != null) {
                    nativePhoneNumber = phoneNumber;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return nativePhoneNumber;
    }

    /**
     * Returns TelephonyManager's network type constant as decimal text, for example 13 becomes
     * "13"; unlike the other SIM getters this call is not wrapped in a try.
     */
    public String Ref_GetNetworkType(int id, int index) {

        String stringnetworkType = "null";
        if (telephonyManager != null) {
            int networkType = telephonyManager.getNetworkType();
            Log.i(TAG, "getNetworkType = " + networkType);
            stringnetworkType = String.valueOf(networkType);
        }
        return stringnetworkType;

    }


    /**
     * Each Ref_GetSignalN returns slot N of the cached signal tokens, falling back to "null" while
     * there is no TelephonyManager or no qualifying update yet.
     */
    public String Ref_GetSignal1(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[1] != "null") {
                return mSingle[1];
            }
        }
        return "null";
    }


    public String Ref_GetSignal2(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[2] != "null") {
                return mSingle[2];
            }
        }
        return "null";
    }


    public String Ref_GetSignal3(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[3] != "null") {
                return mSingle[3];
            }
        }
        return "null";
    }


    public String Ref_GetSignal4(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[4] != "null") {
                return mSingle[4];
            }
        }
        return "null";
    }


    public String Ref_GetSignal5(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[5] != "null") {
                return mSingle[5];
            }
        }
        return "null";
    }


    public String Ref_GetSignal6(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[6] != "null") {
                return mSingle[6];
            }
        }
        return "null";
    }


    public String Ref_GetSignal7(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[7] != "null") {
                return mSingle[7];
            }
        }
        return "null";
    }


    public String Ref_GetSignal8(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[8] != "null") {
                return mSingle[8];
            }
        }
        return "null";
    }


    public String Ref_GetSignal9(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[9] != "null") {
                return mSingle[9];
            }
        }
        return "null";
    }


    public String Ref_GetSignal10(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[10] != "null") {
                return mSingle[10];
            }
        }
        return "null";
    }


    public String Ref_GetSignal11(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[11] != "null") {
                return mSingle[11];
            }
        }
        return "null";
    }

    /**
     * Slot 12 is the highest one the listener fills; slot 0 is filled but has no getter.
     */
    public String Ref_GetSignal12(int id, int index) {
        if (telephonyManager != null) {
            if (mSingle[12] != "null") {
                return mSingle[12];
            }
        }
        return "null";
    }

    //BATTERY
    private void initBattery() {
        filebattery = new File(mVirtualSpaceInfo.socketPath + "/vmhal/power_supply/battery");
        if (!filebattery.exists()) {
            filebattery.mkdirs();
        }

        fileusb = new File(mVirtualSpaceInfo.socketPath + "/vmhal/power_supply/usb");
        if (!fileusb.exists()) {
            fileusb.mkdirs();
        }

        filedc = new File(mVirtualSpaceInfo.socketPath + "/vmhal/power_supply/dc");
        if (!filedc.exists()) {
            filedc.mkdirs();
        }

        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and the files are filled before the guest reads them.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        if (mBatteryReceiver != null) {
            mApplicationContext.registerReceiver(mBatteryReceiver, filter);
        } else {
            Log.e(TAG, "dc file is not exists");
        }
    }

    /**
     * Sets the initial camera stage and, on API 21 or later, fetches the camera2 CameraManager.
     */
    private void initCamera() {
        mCameraState = CameraState.ECDS_CONSTRUCTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCameraManager = (CameraManager) mApplicationContext.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Gets the host TelephonyManager and registers a listener that caches signal strength tokens
     * for the Ref_GetSignal getters.
     */
    private void initSIM() {
        Context context = mApplicationContext.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener mStateListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // The raw text and its token count are updated on every callback, even when there
                // are too few tokens to refresh the cache.
                signalinfo = signalStrength.toString();
                String[] parts = signalinfo.split(" ");
                msignalinfolength = parts.length;
                // Only updates with 13 or more space-separated tokens replace the cache; shorter
                // ones leave the previous values in place.
                if (msignalinfolength >= 13) {
                    mSingle[0] = parts[0];
                    mSingle[1] = parts[1];
                    mSingle[2] = parts[2];
                    mSingle[3] = parts[3];
                    mSingle[4] = parts[4];
                    mSingle[5] = parts[5];
                    mSingle[6] = parts[6];
                    mSingle[7] = parts[7];
                    mSingle[8] = parts[8];
                    mSingle[9] = parts[9];
                    mSingle[10] = parts[10];
                    mSingle[11] = parts[11];
                    mSingle[12] = parts[12];
                }

            }
        };
        telephonyManager.listen(mStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

    }

    /**
     * Unlike the other SIM getters, an exception from getSimSerialNumber is not caught here and
     * reaches the caller.
     */
    public String Ref_GetIccid(int id, int index) {

        String Iccid = "null";
        if (telephonyManager != null) {
            String SimSerial = telephonyManager.getSimSerialNumber();
            if (SimSerial != null) {
                Iccid = SimSerial;
            }
        }

        return Iccid;
    }

    //Battery
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only ACTION_BATTERY_CHANGED is handled; the power connected and disconnected actions
            // are received but fall through without writing anything.
            if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int temp = 0;
                // A missing level gives 0; a level of 57 is written to capacity as "57" followed
                // by a newline.
                int Batterylevel = intent.getIntExtra("level", temp);
                int BatteryStatus = intent.getIntExtra("status", -1);
                int BatteryPlugMode = intent.getIntExtra("plugged", -1);
                Log.i(TAG, "First BatteryPlugMode = " + BatteryPlugMode);
                if (filebattery != null) {
                    File fileBatteryCapacity = new File(filebattery.getAbsoluteFile() + "/capacity");
                    try {
                        FileOutputStream fos = new FileOutputStream(fileBatteryCapacity);
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                        writer.write(Batterylevel + "\n");
                        Log.i(TAG, "InitBattery write Batterylevel = " + Batterylevel);
                        writer.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String strWrite = null;
                // Maps BatteryManager status codes to sysfs-style words; any other code, including
                // the -1 default, leaves strWrite null.
                switch (BatteryStatus) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        strWrite = "Unknown";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        strWrite = "Charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        strWrite = "Discharging";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        strWrite = "Not charging";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        strWrite = "Full";
                        break;
                    default:
                        break;
                }
                Log.i(TAG, "InitBattery write strWrite = " + strWrite);
                if (filebattery != null) {
                    File fileBatteryStatus = new File(filebattery.getAbsoluteFile() + "/status");
                    try {
                        FileOutputStream fos = new FileOutputStream(fileBatteryStatus);
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                        // Written without a trailing newline, unlike capacity. With strWrite null
                        // this throws a NullPointerException that the catch prints, after the open
                        // has already emptied the status file.
                        writer.write(strWrite);
                        Log.i(TAG, "InitBattery write BatteryStatus = " + BatteryStatus);
                        writer.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // AC sets dc/online to 1 and dc/type to Mains, and USB sets usb/online to 1 and
                // usb/type to USB; the other supply's online file is set to 0. Any other value,
                // including the -1 default, sets both online files to 0.
                if (BatteryPlugMode == BatteryManager.BATTERY_PLUGGED_AC) {
                    Log.i(TAG, "InitBattery ac is comming");
                    if (filedc != null) {
                        File fileBatteryOnline = new File(filedc.getAbsoluteFile() + "/online");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryOnline);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            writer.write("1" + "\n");
                            Log.i(TAG, "InitBattery write dc online =1\n");
                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Mains and USB are kept exclusive: the USB online file is set to 0 before the
                    // dc type is written.
                    writeOffline(fileusb);
                    String BatteryPlugModeString = "Mains";
                    if (filedc != null) {
                        File fileBatteryPlugModeString = new File(filedc.getAbsoluteFile() + "/type");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryPlugModeString);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            String typeLine = BatteryPlugModeString + "\n";
                            writer.write(typeLine);
                            Log.i(TAG, "InitBattery write USB BatteryPlugModeString = " + BatteryPlugModeString);
                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (BatteryPlugMode == BatteryManager.BATTERY_PLUGGED_USB) {
                    String BatteryPlugModeString = "USB";
                    // The dc supply is marked offline first, then usb/online and usb/type are
                    // written.
                    writeOffline(filedc);

                    if (fileusb != null) {
                        File fileBatteryOnline = new File(fileusb.getAbsoluteFile() + "/online");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryOnline);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            writer.write("1" + "\n");
                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (fileusb != null) {
                        File fileBatteryPlugModeString = new File(fileusb.getAbsoluteFile() + "/type");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryPlugModeString);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            String typeLine = BatteryPlugModeString + "\n";

                            writer.write(typeLine);
                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (fileusb != null) {
                        File fileBatteryOnline = new File(fileusb.getAbsoluteFile() + "/online");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryOnline);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            writer.write("0" + "\n");

                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (filedc != null) {
                        File fileBatteryOnline = new File(filedc.getAbsoluteFile() + "/online");
                        try {
                            FileOutputStream fos = new FileOutputStream(fileBatteryOnline);
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                            writer.write("0" + "\n");
                            Log.i(TAG, "InitBattery write dc online =1\n");
                            writer.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes "0" and a newline to the online file inside supplyDir; a null directory is skipped,
     * and try-with-resources closes the stream even when the write fails.
     */
    private static void writeOffline(File supplyDir) {
        if (supplyDir != null) {
            try (FileOutputStream fos = new FileOutputStream(new File(supplyDir, "online"))) {
                fos.write("0\n".getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Power state of the space; the constructor starts it at OFF.
     */
    public enum SPACE_STATUS {
        OFF, BOOTING, BOOT_SUCCESS,
    }

    /**
     * Camera stages in order; initCamera sets the first one.
     */
    public enum CameraState {
        ECDS_CONSTRUCTED,
        ECDS_INITIALIZED,
        ECDS_CONNECTED,
        ECDS_STARTED,
        ECDS_STOPPED,
        ECDS_EVICTED
    }

    /**
     * Creates the native instance for these paths and size and returns its handle; the constructor
     * passes 2020 plus the space id as port.
     */
    private native long nativeInit(int id, int width, int height, String romRootfsPath,
                                   String spaceRootPath, String socketPath, int port);

    private native void nativeSetupWindow(long nativeHandle, Surface surface);

    private native void nativeRemoveWindow(long nativeHandle);

    private native void nativeSendKeyEvent(long nativeHandle, int key);

    private native void nativeSendMotionEventEvent(long nativeHandle, int eventCount, int one, int two,
                                                   int three, int[] fourArray, int[] fiveArray);

    /**
     * Called from start() after the host drivers are set up and before the guest boot begins.
     */
    private native void nativeStart(long nativeHandle);
}
