/*
 * Moves app packages and user files between a guest root directory and shared storage, and reports
 * progress as JSON strings through registered callbacks. importApp and exportApp check the package
 * name and prepare the target directories. They then store a TransFileProgress for the current
 * thread and call the action-keyed copyFile, which adds each chunk to that shared object, so
 * several files report one combined percentage. importFile describes each source as a bean,
 * announces the list, picks a free name under the guest import station and copies each file
 * through the id-keyed copyFile. The per-thread progress must be set on the calling thread before
 * the action-keyed copyFile runs.
 */
package com.mibelor.vphone.socket;

import android.content.Context;
import android.os.Environment;

import com.mibelor.vphone.module.fileimport.ImportFileItemBean;
import com.mibelor.vphone.socket.util.FileOperationUtil;
import com.galtenor.vmlib.util.GsonUtil;
import com.galtenor.kxqp.logging.AppLogger;
import com.google.gson.Gson;
import com.ralmemex.xmaster.common.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 1、传输协议 方法的实现
 */
public class TransFileImpl {
    public static final boolean DEBUG = false;
    public static final String TAG = TransFileImpl.class.getSimpleName();

    /**
     * Shared by successive copyFile calls on the same thread. importApp and exportApp set it
     * before copying, and copyFile reads it without a null check.
     */
    private final ThreadLocal<TransFileProgress> mTlsProgress = new ThreadLocal<>();
    /**
     * Callbacks are keyed by action strings such as "IMPORT_APP" and "EXPORT_APP". Adding a second
     * callback for the same action replaces the first.
     */
    private final Map<String, TransFileCallback> mTransCallback = new ConcurrentHashMap<>();
    private final String mGuestRootDir;
    /**
     * These absolute paths are joined as children of the guest root, so new File(root,
     * "/sdcard/vphone_space/") resolves to root/sdcard/vphone_space.
     */
    public static final String TRANS_FILE_STATION = "/sdcard/vphone_space/";
    public static final String IMPORT_FILE_STATION = "/sdcard/importFile/";
    public static final String IMPORT_OBB_STATION = "/sdcard/Android/";
    /**
     * importFile and the id-keyed copyFile call this without a null check, so it must be added
     * before either runs.
     */
    private ImportFileCallback importFileCallback;

    public void addImportFileCallback(ImportFileCallback importFileCallback) {
        this.importFileCallback = importFileCallback;
    }

    /**
     * The host's own /sdcard/vphone_space/, in the external storage.
     */
    private static File hostStation() {
        return new File(Environment.getExternalStorageDirectory(), "vphone_space");
    }

    public TransFileImpl(String guestRootDir) {
        mGuestRootDir = guestRootDir;
        // The station is made both under the guest root and in the host storage; mkdir ignores an
        // existing directory, and its result is not checked.
        File dir = new File(mGuestRootDir, TRANS_FILE_STATION);
        // mkdir creates only the last level, so nothing is made when root/sdcard does not exist.
        dir.mkdir();

        File file = hostStation();
        file.mkdir();
    }

    public void addTransCallback(String action, TransFileCallback transCallback) {
        mTransCallback.put(action, transCallback);
    }

    public TransFileCallback getTransCallback(String action) {
        return mTransCallback.get(action);
    }

    /**
     * 将apk及obb文件导入进去/sdcard/vphone_space/xxx/路径下。
     *
     * @param packageName -包名。
     * @return 是否成功
     */
    public boolean importApp(int versionCode, String packageName, String[] importFiles) {
        // The package name becomes a directory name. A rejected name is reported as -1 through the
        // IMPORT_APP callback, which is called here without a null check.
        if (!isPlainName(packageName)) {
            String result = GsonUtil.GsonString(new TransFileProgress(packageName, -1, -1));
            getTransCallback("IMPORT_APP").onProgress(result);
            return false;
        }
        File vPhoneSpacePackageDir = new File(mGuestRootDir, TRANS_FILE_STATION + packageName + "/");
        String vPhoneSpacePackagePath = vPhoneSpacePackageDir.getPath();
        File vPhoneSpacePackageFile = new File(vPhoneSpacePackagePath);
        // An existing package directory is removed so that old files do not mix with the new set.
        // Failing to delete it aborts with -1.
        if (new File(vPhoneSpacePackagePath).exists()
                && !FileOperationUtil.deleteFolder(vPhoneSpacePackagePath)) {
            String result = GsonUtil.GsonString(new TransFileProgress(packageName, -1, -1));
            getTransCallback("IMPORT_APP").onProgress(result);
            return false;
        }

        // The directory was just removed, so a false result here means it could not be created.
        if (!vPhoneSpacePackageFile.mkdirs()) {
            String result = GsonUtil.GsonString(new TransFileProgress(packageName, -1, -1));
            getTransCallback("IMPORT_APP").onProgress(result);
            return false;
        }

        // The first source is always renamed to <package>.apk. The others keep their own names,
        // and the substring keeps the leading slash, e.g. "/data/x/split_a.apk" gives
        // "/split_a.apk", which File treats as a child name.
        String[] importTargetFiles = new String[importFiles.length];
        long totalSize = 0;
        for (int index = 0; index < importFiles.length; index++) {
            String importFile = importFiles[index];
            if (index == 0) {
                importTargetFiles[index] = new File(vPhoneSpacePackagePath, packageName + ".apk").getPath();
            } else {
                importTargetFiles[index] = new File(vPhoneSpacePackagePath,
                        importFile.substring(importFile.lastIndexOf('/'))).getPath();
            }
            // The total covers every source, so the percentage spans the whole set. For example, a
            // 30000-byte apk plus a 10000-byte split gives 40000, and after the apk is copied the
            // progress reads 75.
            totalSize += new File(importFile).length();
        }

        TransFileProgress progress = new TransFileProgress(packageName, totalSize, 0);
        mTlsProgress.set(progress);
        String mainObb = "";
        String patchObb = "";
        // OBBs are looked up in the host storage under Android/obb/<package>/ and named
        // main.<versionCode>.<package>.obb or patch.<versionCode>.<package>.obb.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();//获取跟目录
            String obbSdPath = new File(sdCardDir.toString() + "/Android/obb/" + packageName).getPath();
            if (new File(obbSdPath).exists()) {
                mainObb = new File(obbSdPath, "main." + versionCode + "." + packageName + ".obb").getPath();
                patchObb = new File(obbSdPath, "patch." + versionCode + "." + packageName + ".obb").getPath();
            }
        }
        // At most one OBB is copied: the main one if it exists, otherwise the patch. Its size is
        // added to the total first, and it is copied before the APK files.
        if (new File(mainObb).exists() || new File(patchObb).exists()) {
            String obbFilePath = new File(mGuestRootDir, IMPORT_OBB_STATION).getPath() + "/obb";
            String targetObbPath = new File(obbFilePath, packageName).getPath();
            // This clears guestRoot/sdcard/Android/obb/<package>. If mkdirs then fails, the OBB is
            // skipped and its size is never counted.
            FileOperationUtil.deleteFolder(targetObbPath);
            if (new File(targetObbPath).mkdirs()) {
                if (new File(mainObb).exists()) {
                    totalSize += new File(mainObb).length();
                } else if (new File(patchObb).exists()) {
                    totalSize += new File(patchObb).length();
                }
                progress.fileSize = totalSize;
                mTlsProgress.set(progress);

                if (new File(mainObb).exists()) {
                    copyFile("IMPORT_APP", mainObb,
                            new File(targetObbPath, "main." + versionCode + "." + packageName + ".obb").getPath());
                } else if (new File(patchObb).exists()) {
                    copyFile("IMPORT_APP", patchObb,
                            new File(targetObbPath, "patch." + versionCode + "." + packageName + ".obb").getPath());
                }
            }
        }
        // With the shared total, a copy that reaches end of stream below 100% returns false. Only
        // the final copy can reach 100 and return true, and result keeps only the last value.
        boolean result = false;
        for (int index = 0; index < importFiles.length; index++) {
            result = copyFile("IMPORT_APP", importFiles[index], importTargetFiles[index]);
        }
        return result;
    }

    /**
     * Returns 0 when the package is not installed or the lookup throws. The OBB names then become
     * main.0.<pkg>.obb.
     */
    public static int getApkVersion(Context context, String packageName) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 根据包名导出apk到sdcard/vphone_space/xxx.apk文件夹里面。
     *
     * @param packageName 包名
     * @return 是否成功
     */
    public boolean exportApp(String packageName, String exportFile) {
        // Both values become path parts, so a non-plain package name or any ".." segment is
        // refused. The source resolves under the guest root and the target is the host
        // station.
        if (!isPlainName(packageName) || hasParentReference(exportFile)) {
            return false;
        }
        // exportFile is joined as a child of the guest root even when it starts with a slash.
        String appFile = new File(mGuestRootDir, exportFile).getPath();
        String targetName = packageName;
        // For example, "com.a.b" becomes "com.a.b.apk", and a name already ending in ".apk" is
        // kept as it is.
        if (!packageName.endsWith(".apk"))
            targetName += ".apk";

        // The total is this one file's length, so the copy reaches 100 at its end and returns
        // true. A missing source fails to open and is reported as -1.
        mTlsProgress.set(new TransFileProgress(packageName, new File(appFile).length(), 0));
        return copyFile("EXPORT_APP", appFile, new File(hostStation(), targetName).getPath());
    }

    /**
     * 导入文件
     */
    public void importFile(int importId, String guestRootDir, List<String> importFiles) {
        // Each bean's id is its own hashCode, and that id keys its later progress messages. The
        // whole list is sent as JSON before any copy starts.
        List<ImportFileItemBean> result = new ArrayList<>();
        for (String importFile : importFiles) {
            File file = new File(importFile);
            long time = System.currentTimeMillis();
            long length = file.length();
            String name = file.getName();
            ImportFileItemBean.FILE_TYPE type = getFileType(name);
            ImportFileItemBean importFileItemBean = new ImportFileItemBean(0, name, time, length, type, 0, importFile,
                    "");
            importFileItemBean.setId(importFileItemBean.hashCode());
            result.add(importFileItemBean);
        }
        importFileCallback.onAddImportFileList(new Gson().toJson(result));

        File directory = new File(guestRootDir, IMPORT_FILE_STATION);
        String path = directory.getPath();
        File importFileDirectory = new File(path);

        for (ImportFileItemBean importFileItemBean : result) {
            // The station is created on first need. If it cannot be made, -1 is reported under
            // importId and the remaining items are skipped.
            if (!importFileDirectory.exists() && !importFileDirectory.mkdirs()) {
                importFileCallback.onProgress(GsonUtil.GsonString(new ImportFileProgress(importId, IMPORT_DIRECTORY_MKDIR_FAIL)));
                return;
            }
            String name = importFileItemBean.getName();
            String nameWithoutSuffix = name;
            String prefix = "";
            // The name is split at the last dot only when that dot is not the first character, so
            // ".bashrc" stays whole. If "a.jpg" exists, the loop tries "a(1).jpg", then
            // "a(2).jpg", and so on.
            if (name.lastIndexOf(".") > 0) {
                nameWithoutSuffix = name.substring(0, name.lastIndexOf("."));
                prefix = name.substring(name.lastIndexOf("."));
            }
            File targetFile = new File(path + File.separator + name);
            int index = 1;
            while (targetFile.exists()) {
                name = nameWithoutSuffix + "(" + index + ")" + prefix;
                String parent = targetFile.getParent();
                targetFile = new File(parent + File.separator + name);
                index++;
            }
            try {
                // createNewFile claims the chosen name. If it returns false, the item is skipped
                // with no message. Copy progress is keyed by the item id, not by importId.
                if (targetFile.createNewFile()) {
                    copyFile(importFileItemBean.getId(), importFileItemBean.getLength(),
                            importFileItemBean.getPath(), targetFile.getAbsolutePath());
                }
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is reported as -2 under importId, and the loop continues with the
                // next item.
                importFileCallback.onProgress(GsonUtil.GsonString(new ImportFileProgress(importId, IMPORT_FILE_CREATE_FAIL)));
            }
        }
    }

    /**
     * Rejects null, empty, "." and "..", and any name containing '/' or '\'.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    private static boolean hasParentReference(String path) {
        if (path == null) {
            return false;
        }
        // Splits on either slash kind, so "a/../b" yields the segments a, .., b and returns true,
        // while "a..b" passes.
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The extension after the last dot is matched by case-sensitive substring checks in the order
     * image, video, audio, document. For example, ".JPG" gives DEFAULT and ".docx" gives FILE.
     */
    private ImportFileItemBean.FILE_TYPE getFileType(String name) {
        int i = name.lastIndexOf(".");
        String prefix = "";
        if (i > 0) {
            prefix = name.substring(i);
        }
        ImportFileItemBean.FILE_TYPE fileType = ImportFileItemBean.FILE_TYPE.DEFAULT;
        if (prefix.contains("jpg") || prefix.contains("png") || prefix.contains("jpeg") || prefix.contains("gif")
                || prefix.contains("bmp")) {
            fileType = ImportFileItemBean.FILE_TYPE.IMAGE;
        } else if (prefix.contains("mp4") || prefix.contains("3gp") || prefix.contains("rmvb")
                || prefix.contains("flv")) {
            fileType = ImportFileItemBean.FILE_TYPE.VIDEO;
        } else if (prefix.contains("mp3") || prefix.contains("wav") || prefix.contains("flac")
                || prefix.contains("aac")) {
            fileType = ImportFileItemBean.FILE_TYPE.AUDIO;
        } else if (prefix.contains("doc") || prefix.contains("txt") || prefix.contains("xls")
                || prefix.contains("pdf") || prefix.contains("ppt")) {
            fileType = ImportFileItemBean.FILE_TYPE.FILE;
        }
        return fileType;
    }

    public void copyFile(int id, long fileSize, String fromFile, String toFile) {
        // dstFile is the part of toFile from the import station onward, so toFile must contain
        // "/sdcard/importFile/". The path that importFile builds does.
        ImportFileProgress importFileProgress = new ImportFileProgress(id, toFile.substring(toFile.indexOf
                (IMPORT_FILE_STATION)), 0);
        FileOutputStream os = null;
        FileInputStream is = null;
        try {
            // A zero size reports 100 at once without opening either file. The target stays as the
            // empty file the caller created.
            if (fileSize == 0) {
                importFileProgress.progress = 100;
                importFileCallback
                        .onProgress(GsonUtil.GsonString(importFileProgress));
                return;
            }

            os = new FileOutputStream(toFile);
            is = new FileInputStream(fromFile);

            long totalSize = fileSize;
            long copySize = 0;
            int realReadNum = 0;
            long lastTimeMillis = 0;
            byte[] buffer = new byte[1024];

            do {
                realReadNum = is.read(buffer);
                // If end of stream comes before 100%, the last percentage is reported once and the
                // loop stops.
                if (realReadNum <= 0) {
                    importFileCallback.onProgress(GsonUtil.GsonString(importFileProgress));
                    break;
                }
                os.write(buffer, 0, realReadNum);

                copySize += realReadNum;
                // For example, 2048 bytes copied of 10000 gives 20.
                importFileProgress.progress = (int) (copySize * 100.0 / totalSize);
                if (importFileProgress.progress == 100) {
                    os.flush();
                    is.close();
                    os.close();
                    importFileCallback.onProgress(GsonUtil.GsonString(importFileProgress));
                    return;
                }
                // Intermediate reports go out only on even percentages and at least 500 ms apart.
                // lastTimeMillis starts at 0, so the first even percentage is sent at once.
                if (importFileProgress.progress % 2 == 0 && System.currentTimeMillis() - lastTimeMillis > 500) {
                    lastTimeMillis = System.currentTimeMillis();
                    importFileCallback.onProgress(GsonUtil.GsonString(importFileProgress));
                }

            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open, read or write is reported as -3 under this item's key.
            importFileProgress.progress = IMPORT_FILE_FAIL;
            importFileCallback.onProgress(GsonUtil.GsonString(importFileProgress));
        } finally {
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(os);
        }
    }

    /**
     * The callback may be absent, in which case progress is still updated but nothing is reported.
     * Returns true only when the shared percentage reaches 100 during this copy.
     */
    public boolean copyFile(String action, String fromFile, String toApkFile) {
        TransFileCallback transCallback = getTransCallback(action);
        TransFileProgress progress = mTlsProgress.get();
        FileOutputStream os = null;
        FileInputStream is = null;
        try {
            os = new FileOutputStream(toApkFile);
            is = new FileInputStream(fromFile);

            int realReadNum = 0;
            byte[] buffer = new byte[1024];
            long lastTimeMillis = 0;
            do {
                realReadNum = is.read(buffer);
                if (realReadNum <= 0) {
                    return false;
                }
                os.write(buffer, 0, realReadNum);

                progress.copySize += realReadNum;
                double totalSize = progress.fileSize;
                double copySize = progress.copySize;
                int transProgress = progress.transProgress;
                // The percentage comes from the shared totals, e.g. copySize 30000 of fileSize
                // 40000 gives 75. Anything is reported only when this value changes.
                progress.transProgress = (int) (100 * (copySize / totalSize));

                if (transProgress != progress.transProgress) {
                    if (progress.transProgress == 100) {
                        os.flush();
                        is.close();
                        os.close();
                        if (transCallback != null) {
                            String result = GsonUtil.GsonString(progress);
                            transCallback.onProgress(result);
                        }

                        return true;
                    }

                    // lastTimeMillis is local, so each copy sends its first changed even
                    // percentage immediately.
                    if (progress.transProgress % 2 == 0 && System.currentTimeMillis() - lastTimeMillis > 500) {
                        lastTimeMillis = System.currentTimeMillis();
                        if (transCallback != null) {
                            String result = GsonUtil.GsonString(progress);
                            transCallback.onProgress(result);
                        }
                    }
                }
            } while (true);
        } catch (Exception e) {
            AppLogger.debug("TransFileImpl", "copy file failed: exception = " + e.toString());
            e.printStackTrace();
            if (transCallback != null) {
                // -1 is written into the progress only when a callback exists to receive it.
                progress.transProgress = -1;
                String result = GsonUtil.GsonString(progress);
                transCallback.onProgress(result);
            }

            return false;
        } finally {
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(os);
        }
    }

    /**
     * Receives a TransFileProgress serialized to JSON by GsonUtil.
     */
    public interface TransFileCallback {
        void onProgress(String progress);
    }

    /**
     * onAddImportFileList receives the JSON array of ImportFileItemBean before copying. onProgress
     * receives ImportFileProgress JSON for each step or failure.
     */
    public interface ImportFileCallback {
        void onProgress(String progress);

        void onAddImportFileList(String data);
    }

    /**
     * fileSize is the combined total for one operation. transProgress runs from 0 to 100, or is -1
     * on failure.
     */
    public static class TransFileProgress {
        public TransFileProgress(String pakageName, long fileSize, int transProgress) {
            this.pakageName = pakageName;
            this.fileSize = fileSize;
            this.transProgress = transProgress;
            this.copySize = 0;
        }

        /**
         * 当前传输包名
         */
        public String pakageName;

        /**
         * 文件总大小
         */
        public long fileSize;

        /**
         * 当前传输进度
         */
        public int transProgress;

        /**
         * 已拷贝的文件大小
         */
        public long copySize;
    }

    /**
     * key is an item id for per-file progress, or importId for directory and create errors, where
     * dstFile is left null.
     */
    public static class ImportFileProgress {
        public int key;

        public String dstFile;

        public int progress;

        public ImportFileProgress(int key, String dstFile, int progress) {
            this.key = key;
            this.dstFile = dstFile;
            this.progress = progress;
        }

        public ImportFileProgress(int key, int progress) {
            this.key = key;
            this.progress = progress;
        }
    }

    /**
     * These negative codes are kept apart from the 0 to 100 percentages sent in the same progress
     * field.
     */
    private static final int IMPORT_DIRECTORY_MKDIR_FAIL = -1;
    private static final int IMPORT_FILE_CREATE_FAIL = -2;
    private static final int IMPORT_FILE_FAIL = -3;

}
