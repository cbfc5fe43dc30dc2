/*
 * Keeps process-wide settings (root path, package name, rootfs version) and builds from them the
 * folders used to copy APK files into and out of the rootfs. The version string picks a space id
 * through sMapVersion, and that id names the sys0N folder under the root path. exportApp and
 * importApp store a per-thread TransProgress and then call copyFile. copyFile reads that progress,
 * reports it as JSON to the callback registered under the copy's name, and returns true only on
 * reaching 100 percent. A separate helper starts a shell program in the background.
 */
package com.galtenor.vmlib.util;

import vmcore.internal.support.logging.Logger;

import com.galtenor.vmlib.common.PreferencesUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeneralUtil {
    public static final String TAG = GeneralUtil.class.getSimpleName();
    public static final boolean DEBUG = true;

    public static String sPackageName;
    public static String sRootPath;
    public static int sRootfsSpaceId = 1;
    /**
     * The format is a release prefix, a dash and a numeric build. checkNewRomVerison compares only
     * the part after the dash.
     */
    public static String sRootfsVersion = "7.1.1-001";
    /**
     * Maps a release prefix to the id that fills the sys0%d folder name. getRootfsSpaceId matches
     * keys by substring, not by exact equality.
     */
    public static Map<String, Integer> sMapVersion = new HashMap<String, Integer>() {
        {
            put("7.1.1", 1);
            put("8.1.0", 2);
        }
    };

    public static final String TRANS_FILE_STATION = "/sdcard/vphone_space/";

    /**
     * An empty string is ignored and the old version kept. Any other value is persisted under
     * rom_version, the key checkNewRomVerison reads back.
     */
    public static void setRootfsVersion(String version) {
        if (version.isEmpty()) return;

        sRootfsVersion = version;
        PreferencesUtil.getInstance().saveParam("rom_version", sRootfsVersion);
    }

    /**
     * Compares the numbers after the first dash. For example, new 7.1.1-005 gives 5 and stored
     * 7.1.1-001 gives 1, so it returns true. With no dash, indexOf is -1 and the whole string is
     * parsed; a non-numeric part throws NumberFormatException. As a side effect it reloads
     * sRootfsVersion from preferences.
     */
    public static boolean checkNewRomVerison(String newVersion) {
        int idx = newVersion.indexOf('-');
        int nVer = Integer.parseInt(newVersion.substring(idx + 1));

        sRootfsVersion = (String) PreferencesUtil.getInstance().getParam("rom_version",
                sRootfsVersion);
        idx = sRootfsVersion.indexOf('-');
        int curVer = Integer.parseInt(sRootfsVersion.substring(idx + 1));

        if (DEBUG) Logger.debug(TAG, "checkNewRomVerison current version(%d) latest version(%d)",
                curVer, nVer);
        return curVer < nVer;
    }

    public static int getRootfsSpaceId() {
        // Returns the id of the first key the version contains. HashMap order is unspecified, so
        // the result is only predictable when at most one key matches. For example, 8.1.0-002
        // yields 2, and no match yields sRootfsSpaceId.
        for (Map.Entry<String, Integer> entry : sMapVersion.entrySet()) {
            if (sRootfsVersion.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        return sRootfsSpaceId;
    }

    public static String getTransFileStation() {
        // Example: root /data/vm with version 7.1.1-001 gives
        // /data/vm/sys/sys01/sdcard/vphone_space/. importApp writes here, while exportApp writes
        // to TRANS_FILE_STATION itself.
        return getRootPath() + String.format("sys/sys0%d", getRootfsSpaceId()) + TRANS_FILE_STATION;
    }

    public static void setPackageName(String pkgName) {
        if (pkgName.isEmpty()) return;

        sPackageName = pkgName;
    }

    public static void setRootPath(String path) {
        if (path.isEmpty()) return;

        sRootPath = path;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static String getRootPath() {
        // An empty root yields an empty string. Otherwise a separator is appended only when
        // missing, so /a and /a/ both become /a/.
        if (sRootPath.isEmpty()) return "";

        if (sRootPath.charAt(sRootPath.length() - 1) != File.separatorChar) {
            return sRootPath + File.separator;
        } else {
            return sRootPath;
        }
    }

    public static class TransProgress {
        public String pakageName;     // 正在传输的应用包名
        public long fileSize;         // 文件大小
        public int transProgress;     // 传输进度

        public TransProgress(String name, long size, int prog) {
            pakageName = name;
            fileSize = size;
            transProgress = prog;
        }
    }
    /**
     * Set by exportApp or importApp and read by copyFile. The value is per-thread, so copyFile
     * must run on the same thread that set it.
     */
    public static final ThreadLocal<TransProgress> tlsProgress = new ThreadLocal<>();
    public interface TransCallback {
        void onProgress(String progress);
    }
    public static volatile Map<String, TransCallback> sTransCallback = new ConcurrentHashMap<>();
    public static TransCallback getTransCallback(String name) {
        synchronized (sTransCallback) {
            for (Map.Entry<String, TransCallback> entry : sTransCallback.entrySet()) {
                if (entry.getKey().equals(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }
    /**
     * A second registration under the same name replaces the earlier callback.
     */
    public static boolean addTransCallback(String name, TransCallback transCallback) {
        synchronized (sTransCallback) {
            if (sTransCallback != null) {
                sTransCallback.put(name, transCallback);
                return true;
            }
            return false;
        }
    }

    public static boolean exportApp(String packageName, String apkPath) {
        String srcApk = getRootPath() + String.format("sys/sys0%d",
                getRootfsSpaceId()) + apkPath;
        File fstation = new File(TRANS_FILE_STATION);
        if (!fstation.exists()) {
            fstation.mkdir();
        }
        final String postfix = ".apk";
        String newName;
        if (!packageName.endsWith(postfix)) {
            newName = packageName + postfix;
        } else {
            newName = packageName;
        }
        // The size is recorded before copying and serves as the divisor for copyFile's percentage.
        // A missing source file reports length 0.
        tlsProgress.set(new TransProgress(packageName, new File(srcApk).length(), 0));
        if (DEBUG) Logger.debug(TAG, "exportApp srcApk: %s, desApk: %s!",
                srcApk, TRANS_FILE_STATION + newName);
        return copyFile("EXPORT_APP", srcApk, TRANS_FILE_STATION + newName);
    }

    public static boolean importApp(String packageName, String apkPath) {
        String desFolder = getTransFileStation();
        File fstation = new File(desFolder);
        if (!fstation.exists()) {
            fstation.mkdir();
        }
        final String postfix = ".apk";
        String newName;
        if (!packageName.endsWith(postfix)) {
            newName = packageName + postfix;
        } else {
            newName = packageName;
        }
        tlsProgress.set(new TransProgress(packageName, new File(apkPath).length(), 0));
        if (DEBUG) Logger.debug(TAG, "importApp srcApk: %s, desApk: %s!",
                apkPath, desFolder + newName);
        return copyFile("IMPORT_APP", apkPath, desFolder + newName);
    }

    /**
     * Copies in 1024-byte chunks and truncates bytes written divided by the recorded size to a
     * whole percent. The callback fires when the percent changes to a multiple of 10, and again at
     * 100, where the streams are flushed and closed and true is returned. For example, a 5000-byte
     * file reports 20, 40, then 100; the 61 and 81 steps are skipped. An empty source ends the
     * loop early and returns false, and an exception reports progress -1.
     */
    public static boolean copyFile(String name, String oldPath, String newPath) {
        long totalSize = 0l;
        TransCallback transCallback = getTransCallback(name);
        TransProgress transProgress = tlsProgress.get();
        try (FileOutputStream fs = new FileOutputStream(newPath);
             FileInputStream inStream = new FileInputStream(oldPath)) {
            int byteRead = 0;
            byte[] buffer = new byte[1024];
            while ((byteRead = inStream.read(buffer)) > 0) {
                totalSize += byteRead;

                fs.write(buffer, 0, byteRead);
                float progress = totalSize / (float) transProgress.fileSize;
                if (transProgress.transProgress != (int) (progress * 100)) {
                    transProgress.transProgress = (int) (progress * 100);
                    if (transProgress.transProgress == 100) {
                        fs.flush();
                        inStream.close();
                        fs.close();

                        if (transCallback != null) {
                            transCallback.onProgress(GsonUtil.GsonString(transProgress));
                        }

                        return true;
                    }

                    if (transProgress.transProgress % 10 == 0 && transCallback != null)
                        transCallback.onProgress(GsonUtil.GsonString(transProgress));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (transCallback != null) {
                transProgress.transProgress = -1;
                transCallback.onProgress(GsonUtil.GsonString(transProgress));
            }

            return false;
        }

        return false;
    }

    /**
     * Writes commands to sh: change to bashDir, start the program in the background with stdout
     * and stderr sent to programName.log, then exit. Because of the trailing &, waitFor gives the
     * shell's exit status, not the program's. A non-zero status is turned into an exception, so
     * every failure appends a message and returns false. The process is destroyed in every case.
     */
    public static boolean runLocalUserCommand(String bashDir, String programName, StringBuffer stringBuffer) {
        if (DEBUG) Logger.debug(TAG, "RunLocalUserCommand dir(%s) shellPath(%s)",
                bashDir, programName);
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            DataInputStream in = new DataInputStream(process.getInputStream());
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("cd " + shellQuote(bashDir) + "\n");
            os.writeBytes(String.format("%s >%s 2>&1 &\n",
                    shellQuote(bashDir + "/" + programName), shellQuote(programName + ".log")));
            os.writeBytes("exit\n");
            os.flush();

            int result = process.waitFor();
            if (result == 0) {
                byte[] bytes = new byte[in.available()];
                in.read(bytes);

                if (stringBuffer != null)
                    stringBuffer.append("CMD Result: " + new String(bytes) + " \n");

                return true;

            } else {
                if (DEBUG) Logger.debug(TAG, "RunLocalUserCommand shellPath(%s) result(%d)",
                        programName, result);
                throw new Exception("RunLocalUserCommand failed");
            }
        } catch (Exception e) {
            if (stringBuffer != null) {
                stringBuffer.append("Exception:" + e.getMessage());
            }
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into close, escaped quote,
     * reopen. For example, a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
