/*
 * Installs, upgrades and boots a virtual phone ROM root filesystem under the app data directory's
 * vprom folder, through one shared instance from getInstance. Public async entry points run on
 * TaskExecutor's IO thread, where each builds a VirtualSpaceInfo with createSpaceInfo and sets its
 * size through applyResolution and its extra properties through fillSysProps. Then, depending on
 * the entry point, it unzips or upgrades the ROM, copies preloader libraries, creates links and
 * fixes permissions. Install state lives in global_config preferences, which isInstalled reads.
 * Results go to a weakly held RootFsListener, and failures are reported on the main thread. A
 * package set with setQuickStartApp is consumed by the next property fill.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.FullActivity;
import com.mibelor.vphone.elf.ui.RomConfig;
import com.mibelor.vphone.main.ResourceIds;
import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.galtenor.vmlib.util.ShellCommandExecutor;
import com.ralmemex.xmaster.db.entity.ResolutionBean;
import com.ralmemex.xmaster.statistics.StatisticsReporter;
import com.ralmemex.xmaster.statistics.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;

/**
 * Vphone ROM 安装使用类封装
 */
public class RootFsInstaller {

    private static final String TAG = "RootFsUtil";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RootFsInstaller instance;
    private Context context;
    /**
     * The vprom folder inside the app data directory; its parent's free space drives the storage
     * checks.
     */
    private File promDir;
    /**
     * Canonical form of promDir and the prefix for every sys and sps path built by
     * createSpaceInfo, hasLib64 and isInstalled.
     */
    private String rootPath;
    // 未设置监听时也可安全调用 get()
    private WeakReference<RootFsListener> listenerRef = new WeakReference<>(null);
    // 屏幕尺寸取自调用方界面
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Read and cleared by fillSysProps, so a value set through setQuickStartApp applies to exactly
     * one later setup, install or launch.
     */
    private String pendingQuickStartApp = null;
    private RootFsInstaller(Context context) {
        // Keeps only the application context, so the singleton holds no Activity strongly.
        this.context = context.getApplicationContext();
        initPaths();
    }

    public static RootFsInstaller getInstance(Context context, RootFsListener listener) {
        if (instance == null) {
            instance = new RootFsInstaller(context);
        }
        // Each call refreshes the context. The Activity and listener are replaced only when given,
        // so a null listener or non-Activity context keeps the earlier reference.
        instance.context = context.getApplicationContext();
        if (context instanceof Activity) {
            instance.activityRef = new WeakReference<>((Activity) context);
        }
        if (listener != null) {
            instance.listenerRef = new WeakReference<>(listener);
        }
        return instance;
    }

    private void initPaths() {
        // File joins parent and child, so the result is dataDir/vprom despite the leading slash.
        promDir = new File(context.getApplicationInfo().dataDir, "/vprom");
        try {
            rootPath = promDir.getCanonicalPath();
        } catch (IOException e) {
            // Fallback built by hand when canonicalization throws.
            rootPath = "/data/data/" + context.getApplicationInfo().packageName + "/vprom";
        }
    }
    /**
     * Below Lollipop it reports false, on M and later it asks Process, and on Lollipop and
     * Lollipop MR1 it calls VMRuntime.getRuntime().is64Bit() by reflection, falling back to false
     * if that throws.
     */
    public static boolean is64Bit() {
        boolean is64Bit = false;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return Process.is64Bit();
        } else {
            Class<?> mVMRuntime;
            try {
                mVMRuntime = Class.forName("dalvik.system.VMRuntime");
                Method getRuntime = mVMRuntime.getMethod("getRuntime");
                Object vmRuntime = getRuntime.invoke(null);
                Method is64Bit1 = mVMRuntime.getMethod("is64Bit");
                return (boolean) is64Bit1.invoke(vmRuntime);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return is64Bit;
    }

    public boolean isStorageLow() {
        // Threshold is 1.5 GiB: 1024*1024*1024 = 1073741824 still fits in an int, and multiplying
        // by 1.5 widens to double, giving 1610612736 bytes.
        return promDir.getParentFile().getFreeSpace() < 1024 * 1024 * 1024 * 1.5;
    }

    public boolean isStorageCritical() {
        // 500 * 1024 * 1024 = 524288000 bytes, computed in int without overflow.
        return promDir.getParentFile().getFreeSpace() < 500 * 1024 * 1024;
    }

    public boolean isSupported() {
        return false;
    }

    /**
     * With the recorder flag set, an init file in sys01 is not enough. The success flag must also
     * be true; installFromFile and installRom clear it before working and set it only after init
     * is found.
     */
    public boolean isInstalled() {
        if (PrefsHelper.open(context, "global_config").getBoolean("global_key_install_with_sp_recorder", false)) {
            File init = new File(rootPath + String.format(Locale.ENGLISH, "/sys/sys%02d", 1), "init");
            return init.exists()
                    && PrefsHelper.open(context, "global_config").getBoolean("global_key_install_success", false);
        } else {
            File init = new File(rootPath + String.format(Locale.ENGLISH, "/sys/sys%02d", 1), "init");
            return init.exists();
        }
    }

    public boolean hasLib64(int id) {
        // Example: id 1 gives rootPath/sys/sys01 and id 12 gives rootPath/sys/sys12.
        String dstName = rootPath + String.format(Locale.ENGLISH, "/sys/sys%02d", id);
        File lib64 = new File(dstName, "/system/lib64");
        return lib64.exists() && lib64.isDirectory();
    }

    // 默认空间
    public void setupDefaultAsync() {
        TaskExecutor.executeIo(() -> setupDefault());
    }

    private void setupDefault() {
        VirtualSpaceInfo info = createSpaceInfo(1);
        applyResolution(info);
        Map<String, String> exProps = new HashMap<>(16);
        fillSysProps(exProps, 1);
        info.addExSysProps(exProps);
        // The archive is looked for inside the space's own rootfs path; if it is absent, nothing
        // is installed and no listener is called.
        File rom = new File(info.romRootfsPath + "/rootfs.zip");
        if (rom.exists()) {
            installRom(rom.getPath(), info);
        } else {
            Log.v(TAG, "rom file not exists");
        }
    }

    public void setupSpaceAsync(int spaceId, String romFile) {
        TaskExecutor.executeIo(() -> {
            setupSpace(spaceId, romFile);
        });
    }

    private void setupSpace(int spaceId, String romFile) {
        ///虚拟手机空间的信息管理类
        VirtualSpaceInfo info = createSpaceInfo(spaceId);
        applyResolution(info);
        //调用自定义分辨率，自定义DPI参数
        Map<String, String> exProps = new HashMap<>();
        //添加所需要的虚拟化属性
        fillSysProps(exProps,1);
        info.addExSysProps(exProps);
        //内部rom安装器安装rom文件，成功后由 onInstallDone 启动
        installRom(romFile, info);
    }

    /**
     * Index 0 falls back to the usable screen size of the last Activity given to getInstance and
     * the device dpi. A stored entry with any non-positive width, height or dpi falls back the
     * same way.
     */
    private void applyResolution(VirtualSpaceInfo info) {
        int index = PrefsHelper.open(context, "virtual_phone_" + info.id).
                getInt("vphone_resolution_select_index", 0);

        if (index != 0) {
            ResolutionBean r = new ResolutionRepository(context).getById(index);
            if (r.height > 0 && r.width > 0 && r.dpi > 0) {
                info.width = r.width;
                info.height = r.height;
                info.density = r.dpi;
            } else {
                info.width = ScreenUtil.getUsableScreenSize(activityRef.get())[0];
                info.height = ScreenUtil.getUsableScreenSize(activityRef.get())[1];
                info.density = ScreenUtil.getDpi();
            }
        } else {
            info.width = ScreenUtil.getUsableScreenSize(activityRef.get())[0];
            info.height = ScreenUtil.getUsableScreenSize(activityRef.get())[1];
            info.density = ScreenUtil.getDpi();
        }
    }

    /**
     * Collects extra system properties from the virtual_phone_<id> and global_config preferences.
     * It writes several computed values back to global_config, so later calls reuse the first
     * result.
     */
    private void fillSysProps(Map<String, String> exProps, int id) {
        PrefsHelper prefsHelper = PrefsHelper.open(context, "virtual_phone_" + id);

        int virtualKey = prefsHelper.getInt("vphone_enable_virtual_key", 0);
        Log.v(TAG, "virtual_key = " + virtualKey);
        // The stored int is written as decimal text; the default gives "0".
        exProps.put("ro.vphone.hw.mainkeys", String.valueOf(virtualKey));

        if (prefsHelper.getBoolean("vphone_enable_custom_dns", false)) {
            // Added only when custom DNS is switched on for this space.
            exProps.put("ro.vphone.host.dns", prefsHelper.getString("vphone_custom_dns", "8.8.8.8"));
        }
        //ro.vphone.pkname
        exProps.put("ro.vphone.pkname", context.getPackageName());

        exProps.put("ro.vphone.vn", "1.2.2"); // export version name
        exProps.put("ro.vphone.vc", String.valueOf(23)); // export version code
        exProps.put("ro.vphone.GP_VERSION", String.valueOf(false));

        // installed package status
        String existPackageNameStatus = PrefsHelper.open(context, "global_config").getString("ro.vphone.existPackageNameStatus", "");
        // Computed once from the installed packages and cached; later calls reuse the cached
        // string even if installs change. Example: if only the second package of the second group
        // has a launch intent, buildLaunchStatus yields "-1--".
        if (TextUtils.isEmpty(existPackageNameStatus)) {
            String[][] paramsArray = new String[][]{
                    {"com.bilibili.azurlane"},
                    {"com.lywl.xbxxz.huawei", "com.xbxxz.aligames", "com.lywl.xbxxz.mi", "com.lywl.xbxxz", "com.tencent.tmgp.xbxxz", "com.lywl.xbxxz.ewan", "com.lywl.xbxxz.bilibili"},
                    {"com.tencent.tmgp.supercell.clashofclans", "com.supercell.clashofclans.uc"},
                    {"com.dts.freefireth"}};
            existPackageNameStatus = String.valueOf(buildLaunchStatus(context, paramsArray));
            PrefsHelper.open(context, "global_config").putString2("ro.vphone.existPackageNameStatus", existPackageNameStatus);
        }
        exProps.put("ro.vphone.existPackageNameStatus", existPackageNameStatus);

        //ro.vphone.abTestGroup
        int group = PrefsHelper.open(context, "global_config").getInt("defDisplayStyle", -1);
        exProps.put("ro.vphone.abTestGroup", String.valueOf(group));
        //ro.vphone.quickStartApp
        String quickStartApp = pendingQuickStartApp;
        if (quickStartApp != null) {
            exProps.put("ro.vphone.quickStartApp", quickStartApp);
            pendingQuickStartApp = null;
        }

        //persist.sys.timezone
        String timeZone = TimeZone.getDefault().getID();
        if (!TextUtils.isEmpty(timeZone)) {
            exProps.put("persist.sys.timezone", timeZone);
        }

        //ro.product.locale
        String product_locale = PrefsHelper.open(context, "global_config").getString("ro.product.locale", "");
        // Without a stored value it takes the configuration locale, e.g. language zh and country
        // CN give zh-CN. It then saves that value, so later runs keep the first one seen.
        if (TextUtils.isEmpty(product_locale)) {
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = configuration.locale;
            product_locale = locale.getLanguage() + "-" + locale.getCountry();
        }
        if (!TextUtils.isEmpty(product_locale)) {
            Log.d(TAG, "PRODUCT_LOCALE: " + product_locale);
            PrefsHelper.open(context, "global_config").putString2("ro.product.locale", product_locale);
            exProps.put("ro.product.locale", product_locale);
        }
        //ro.vphone.chid & ro.vphone.subid
        String ro_vphone_chidAndSubid = PrefsHelper.open(context, "global_config").getString("ro.vphone.chid&ro.vphone.subid", "");
        String ro_vphone_chid, ro_vphone_subid;
        // A stored value containing & is split into the two ids, e.g. "a&b" gives chid a and subid
        // b. Otherwise the built-in defaults are used and saved in the same joined form.
        if (!TextUtils.isEmpty(ro_vphone_chidAndSubid) && ro_vphone_chidAndSubid.contains("&")) {
            String[] temp = ro_vphone_chidAndSubid.split("&");
            ro_vphone_chid = temp[0];
            ro_vphone_subid = temp[1];
        } else {
            ro_vphone_chid = String.valueOf(1610022);
            ro_vphone_subid = String.valueOf(73);
            PrefsHelper.open(context, "global_config").putString2("ro.vphone.chid&ro.vphone.subid", ro_vphone_chid + "&" + ro_vphone_subid);
        }
        exProps.put("ro.vphone.chid", ro_vphone_chid);
        exProps.put("ro.vphone.subid", ro_vphone_subid);

    }


    public void installAsync(String romFile) {
        TaskExecutor.executeIo(() -> installFromFile(romFile));
    }
    /**
     * 刷ROM---内部ROM预装
     * */
    private void installFromFile(String romFile) {
        //参数的更新和维护
        PrefsHelper.open(context, "global_config").putBoolean2("global_key_install_success",false);
        // Clearing success and setting the recorder flag first makes isInstalled report false
        // until this run ends with init present.
        PrefsHelper.open(context, "global_config").putBoolean2("global_key_install_with_sp_recorder",true);
        //预部署的虚拟化空间的创建 ->分辨率 dpi density
        VirtualSpaceInfo info = createSpaceInfo(1);
        applyResolution(info);
        Map<String, String> exProps = new HashMap<>(16);
        fillSysProps(exProps,1);
        info.addExSysProps(exProps);
        // Stage 0 is the only stage signalled, and it is sent before any file work.
        if (listenerRef.get() != null) {
            listenerRef.get().onStage(0);
        }
        //内置rom升级
        boolean ok = autoUpgradeRootfs(info, romFile);
        // Order matters: the archive is applied to the rootfs first, then the preloader libraries
        // are copied. Links and permissions are handled only if both steps succeed.
        if (ok) {
            ok = prepareEnvironment(context);
            if (ok) {
                VirtualSpaceInstaller.createLinks(info);
                VirtualSpaceInstaller.fixPermissions(info.romRootfsPath);
            }
        }
        // Success also requires init in the rootfs path; any false step goes straight to failure
        // reporting.
        File init = new File(info.romRootfsPath, "init");
        if(ok && init.exists()){
            // commit writes synchronously, so the flag is stored before onInstallDone runs.
            PrefsHelper.open(context, "global_config").getPreferences().edit()
                    .putBoolean("global_key_install_success", true)
                    .commit();
            if (listenerRef.get() != null) {
                listenerRef.get().onInstallDone();
            }
            clearPreDownloadStatus(romFile);
        }else {
            File src = new File(romFile);
            // If the source archive is gone, RomConfig.version is reset to 0.
            if(!src.exists()) {
                RomConfig.version.setValue(Long.valueOf(0L));

            }
            // Posted to the main thread because reportFailDelay shows a Toast.
            TaskExecutor.postToMain(()->{reportFailDelay(src);});
        }
    }

    /**
     * Sends the free space of the filesystem holding the source file with a fixed label, then
     * shows the storage notice.
     */
    private void reportFailDelay(File src) {
        StatisticsReporter.getInstance().reportTimedEvent(context,
                6,
                src.getFreeSpace(),
                "\u5931\u8d25\u5b89\u88c5\u6587\u4ef6");
        Toast.makeText(context, ResourceIds.StringIds.storage_notice, Toast.LENGTH_SHORT).show();
    }

    private void clearPreDownloadStatus(String romFile) {
        PrefsHelper.open(context, "global_config").putBoolean2("pre_download_rom_status", false);
    }
    //内部rom安装器 启动界面
    public boolean launchSpace(int spaceId) {
        // When the process is not 64-bit and sys01 contains system/lib64, it shows a hint on the
        // main thread and returns false without booting. The check always uses space 1.
        if (!is64Bit() && instance.hasLib64(1)) {
            TaskExecutor.postToMain(() -> showRomCompatHint());
            return false;
        }
        TaskExecutor.executeIo(() -> {
            bootSpace(spaceId);
        });
        // true only means the boot was queued on the IO thread, not that it succeeded.
        return true;
    }

    private void showRomCompatHint() {
        Toast.makeText(context, ResourceIds.StringIds.rom_compat_hint,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the space info and properties on every launch and recreates links before starting
     * FullActivity. No unzip or permission fix happens here.
     */
    private void bootSpace(int spaceId) {
        VirtualSpaceInfo info = createSpaceInfo(spaceId);
        applyResolution(info);
        Map<String, String> exProps = new HashMap<>(16);
        fillSysProps(exProps,1);

        info.addExSysProps(exProps);
        VirtualSpaceInstaller.createLinks(info);
        startFullActivity(info);
    }


    /**
     * For each group appends the index of the first launchable package, or "-" if none is.
     * <p>
     * note:
     * getPackageManager().getLaunchIntentForPackage()：
     * if the package or default activity didn't exist, return null.
     */
    public StringBuilder buildLaunchStatus(Context context, String[][] layout) {
        StringBuilder builder = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent;
            // 遍历列表
            for (String[] allLauncherPkgNames : layout) {
                // Records whether any package in the current group had a launch intent.
                boolean ik = false;
                // 命中就终止
                for (int index = 0; index < allLauncherPkgNames.length; index++) {
                    intent = pm.getLaunchIntentForPackage(allLauncherPkgNames[index]);
                    if (intent != null) {
                        // Appends the package's position within its group and skips the rest of
                        // that group.
                        builder.append(index);
                        ik = true;
                        break;
                    }
                }
                if (!ik) {
                    builder.append("-");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Example: id 1 uses rootPath/sys/sys01 for both paths; id 3 uses rootPath/sys/sys03 and
     * rootPath/sps/03.
     */
    public VirtualSpaceInfo createSpaceInfo(int id) {
        ///默认一个虚拟的Rom
        String sysPath = rootPath + String.format(Locale.ENGLISH, "/sys/sys%02d", id);
        ///可能存在的多空间
        String spacePath = id == 1 ? sysPath :
                rootPath + String.format(Locale.ENGLISH, "/sps/%02d", id);
        return new VirtualSpaceInfo(id, sysPath, spacePath);
    }

    /**
     * 找到上一次保存的rootfs.zip
     */
    private File lastRootFsFile(VirtualSpaceInfo spaceInfo) {
        // Example: space 1 gives last_01_rootfs.zip in the app files directory.
        return new File(context.getFilesDir(), String.format(Locale.ENGLISH, "last_%02d_%s", spaceInfo.id, "rootfs.zip"));
    }

    private void installRom(String fileName, VirtualSpaceInfo info) {
        //参数的更新和维护
        PrefsHelper.open(context, "global_config").putBoolean2("global_key_install_success",false);
        PrefsHelper.open(context, "global_config").putBoolean2("global_key_install_with_sp_recorder",true);

        StatisticsReporter.getInstance().reportEventNoValue(context,
                4,
                "\u5f00\u59cb\u5b89\u88c5\u6587\u4ef6");

        //unzip
        long stamp = System.currentTimeMillis();
        // Extraction into the rootfs; on failure, links, permissions and environment setup are all
        // skipped.
        boolean ok = VirtualSpaceInstaller.unzipRootfs(fileName, info);
        if (ok) {
            VirtualSpaceInstaller.createLinks(info);
            Log.i(TAG, String.format("It took %d ms to update rom files!",
                    (System.currentTimeMillis() - stamp)));
            stamp = System.currentTimeMillis();
            VirtualSpaceInstaller.fixPermissions(info.romRootfsPath);
            Log.i(TAG, String.format("It took %d ms to make rom executable!",
                    (System.currentTimeMillis() - stamp)));
            ok = prepareEnvironment(context);
        }
        File init = new File(info.romRootfsPath, "init");
        // A failed step or a missing init ends here. It resets the ROM version if the source is
        // gone and reports on the main thread without notifying the listener.
        if (!ok || !init.exists()) {
            File src = new File(fileName);
            if(!src.exists()) {
                RomConfig.version.setValue(Long.valueOf(0L));
            }
            TaskExecutor.postToMain(() -> {
                reportFailDelay(src);
            });
            return;
        }

        clearPreDownloadStatus(fileName);
        // Free space of the filesystem holding vprom, measured after the install, is sent with the
        // success event.
        long storageSize = promDir.getParentFile().getFreeSpace();
        StatisticsReporter.getInstance().reportTimedEvent(context,
                5,
                storageSize,
                "\u6210\u529f\u5b89\u88c5\u6587\u4ef6");

        // Committed synchronously before onInstallDone, as in installFromFile.
        PrefsHelper.open(context, "global_config").getPreferences().edit()
                .putBoolean("global_key_install_success", true)
                .commit();
        if (listenerRef.get() != null) {
            listenerRef.get().onInstallDone();
        }
    }

    public boolean prepareEnvironment(Context context) {
        // When the process uid exceeds 100000, nothing is copied or changed and true is returned.
        if (Process.myUid() > 100000) {

            return true;
        }
        // The first copy that fails returns false, and the chmod step is then skipped.
        if (!copyAsset("libpreloader32.so", context)) {
            return false;
        }

        if (!copyAsset("libpreloader64.so", context)) {
            return false;
        }

        ShellCommandExecutor commandExecutor = new ShellCommandExecutor();
        commandExecutor.addCommand("chmod 777 " + context.getApplicationInfo().dataDir + "/vpd/libpreloader32.so" + "\n");
        commandExecutor.addCommand("chmod 777 " + context.getApplicationInfo().dataDir + "/vpd/libpreloader64.so" + "\n");
        commandExecutor.execute();
        return true;
    }
    /**
     * Streams the named asset in 8 KiB chunks to dataDir/vpd/<filename>, creating vpd if needed
     * and overwriting any existing file. Any exception yields false.
     */
    private boolean copyAsset(String filename, Context context) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(filename);
            String dir = context.getApplicationInfo().dataDir + "/vpd";
            new File(dir).mkdir();
            out = new FileOutputStream(dir + "/" + filename);
            byte[] buffer = new byte[8 * 1024];
            int hasRead;
            while ((hasRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, hasRead);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Compares the build.prop entry time in the new archive with that in the saved copy under
     * files. If no saved copy exists or the new entry is newer, it copies the archive over the
     * saved one and upgrades from it, keeping data. Otherwise it returns true without touching the
     * rootfs.
     */
    private boolean autoUpgradeRootfs(VirtualSpaceInfo spaceInfo, String fileName) {
        if (TextUtils.isEmpty(spaceInfo.romRootfsPath) || spaceInfo.id <= 0) {
            throw new IllegalArgumentException("Invalid virtualSpaceInfo: " + spaceInfo);
        }
        File last = lastRootFsFile(spaceInfo);
        File target = new File(fileName);
        ZipEntry entryTarget;
        ZipEntry entryLast;
        // A missing file, or no build.prop entry in it, makes the install fail.
        entryTarget = target.exists() ? FileUtil.getZipEntry(target.getPath(), "rootfs/system/build.prop") : null;
        if (entryTarget == null) {
            Log.d(TAG, "autoUpgradeRootfs: " + "srcEntry == null");
            return false;
        }
        entryLast = last.exists() ? FileUtil.getZipEntry(last.getPath(), "rootfs/system/build.prop") : null;
        // Example: a new entry time of 2000 against a saved time of 1000 upgrades; equal times do
        // not.
        boolean needUpgrade = (entryLast == null || entryTarget.getTime() > entryLast.getTime());
        if (entryLast == null) {
            Log.d(TAG, "autoUpgradeRootfs: " + "dstEntry == null" + ", upgrade=" + needUpgrade);
        } else {
            Log.d(TAG, "autoUpgradeRootfs: " + "srcTime=" + entryTarget.getTime() + ", dstTime=" + entryLast.getTime() + ", upgrade=" + needUpgrade);
        }

        if (!needUpgrade) {
            return true;
        }
        try {
            last.delete();
            Log.d(TAG, "autoUpgradeRootfs: " + "copy " + target + " ==> " + last);
            FileUtil.copyFile(target.getPath(), last.getPath());
            Log.d(TAG, "autoUpgradeRootfs: " + "copy " + target + " ==> " + last + " finished.");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            Log.d(TAG, "autoUpgradeRootfs: " + "upgrade from " + last);
            // Upgrades from the saved copy rather than the source path, so the next call compares
            // against the archive just applied.
            boolean result = VirtualSpaceInstaller.upgradeRootfs(last.getPath(), spaceInfo, VirtualSpaceInstaller.UpgradeMode.UPGRAD_RESERVE_DATA);
            Log.d(TAG, "autoUpgradeRootfs: " + "upgrade from " + last + " finished.");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the path only when external storage is mounted, the package's obb folder exists,
     * versionCode is positive and the file is a regular file; otherwise it returns an empty
     * string. Example: versionCode 23 and package p give Android/obb/p/main.23.p.obb.
     */
    public String getObbPath(Context context,int versionCode) {
        String path = "";
        String appPackageName = context.getPackageName();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File obbDir = Environment.getExternalStorageDirectory();
            String obbFilePath = obbDir.toString() + "/Android/obb/" + appPackageName;
            File obbFile = new File(obbFilePath);
            if (obbFile.exists()) {
                if (versionCode > 0) {
                    obbFilePath += File.separator + "main." + versionCode + "." + appPackageName + ".obb";
                    obbFile = new File(obbFilePath);
                    if (obbFile.isFile()) {
                        path = obbFilePath;
                    }
                } else {
                    return path;
                }
            } else {
                return path;
            }
        } else {
            return path;
        }

        return path;
    }

    private void startFullActivity(VirtualSpaceInfo spaceInfo) {
        Log.v(TAG, spaceInfo.toString());
        Intent intent = new Intent(context, FullActivity.class);
        // Needed because the context is the application context and this runs on the IO thread,
        // not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("VirtualSpaceInfo", spaceInfo);
        context.startActivity(intent);
        // The statistic and onLaunched are sent only while a listener is still reachable.
        if (listenerRef.get() != null) {
            StatisticsReporter.getInstance().reportEventWithCode(context,
                    6000,
                    1,
                    "\u9996\u6b21\u542f\u52a8\u865a\u62df\u7a7a\u95f4\u6210\u529f");
            listenerRef.get().onLaunched();
        }
    }

    /**
     * Takes effect at the next setup, install or launch, which consumes and clears it.
     */
    public void setQuickStartApp(String packageName) {
        pendingQuickStartApp = packageName;
    }

    /**
     * Held only through a WeakReference, so the caller must keep it alive. Every callback is
     * invoked directly on the IO executor thread that does the work, not on the main thread.
     */
    public interface RootFsListener {
        void onStage(int stage);

        void onInstallDone();

        void onLaunched();
    }
}
