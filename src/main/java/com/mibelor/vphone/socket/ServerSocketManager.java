/*
 * Runs the server end of a local socket that a client in the virtual space connects to, and turns
 * each text command it receives into an action on this side. startSocketServer must be called
 * first, since sendData and sendDataByName do nothing until it has run. Each incoming message is
 * handled on an IO thread and matched by keyword. Most replies go back through the same
 * ServerSocket with the keyword echoed as a prefix, while app lists go through a shared-memory
 * descriptor. App import and export share one lazily created TransFileImpl whose progress
 * callbacks forward updates to the requesting task, and a cached app list is loaded in the
 * background at construction and written into the space on request.
 */
package com.mibelor.vphone.socket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.MemoryFile;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.ActivityStack;
import com.mibelor.vphone.base.StubActivity;
import com.mibelor.vphone.LogReporter;
import com.galtenor.vmlib.common.ApkItem;
import com.mibelor.vphone.socket.util.ApplistUtil;
import com.galtenor.vmlib.util.GsonUtil;
import com.mibelor.vphone.socket.util.MemoryFileHelper;
import com.mibelor.vphone.socket.util.Xlog;
import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.SystemPropertyUtil;
import com.ralmemex.xmaster.common.VPhonePaths;
import com.ralmemex.xmaster.feedback.PermissionChecker;
import com.ralmemex.xmaster.feedback.FloatBallWindow;
import com.ralmemex.xmaster.common.ActivateHelper;
import com.ralmemex.xmaster.common.LaunchHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.pelvivel.sdk.BaseApp;

public class ServerSocketManager {
    static final String TAG = ServerSocketManager.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Status code put into an import progress record when the installed app needs a newer Android
     * version than the client reports.
     */
    private static final int VERSION_TOO_HIGH = -100;
    private static final int GP_VERSION_TOO_HIGH = -99;
    private static final int WAIT_IMPORT_IN_QUEUE = -98;

    ServerSocket mServerSocket;
    private final Context mAppContext;
    private final String mSocketPath;
    private final VirtualSpaceInfo mVirtualSpaceInfo;
    private TransFileImpl mTransFileImpl;
    private SocketCallback mCustomCallback;
    private final MessageCallback mMessageCallback;

    /**
     * Holds the latest shared-memory region sent to a client, so it stays reachable after the
     * handler returns; each new list reply replaces it.
     */
    private MemoryFile mMemFile;
    /**
     * JSON app list filled in by getAppList on an IO thread; it stays empty until that finishes,
     * which is why saveAppList waits for it.
     */
    private String allAppList;

    /**
     * Receives navigation requests decoded from socket commands; every call in this class passes
     * one of these codes with a null second argument.
     */
    public interface MessageCallback {
        int MSG_SWITCH_TO_HOST = 1;
        int MSG_SHOW_RECENT_APPS = 2;
        int MSG_ENTER_MAIN_SPACE = 3;
        int MSG_SHOW_VIRTUAL_PHONE_HOME = 4;

        void handleMessage(int msg, String what);
    }

    public ServerSocketManager(Context context, VirtualSpaceInfo vi, MessageCallback callback) {
        this.mAppContext = context.getApplicationContext();
        // The socket endpoint is the fixed name VPHONE_SOCKET inside the space's socket directory.
        this.mSocketPath = new File(vi.socketPath, "VPHONE_SOCKET").getPath();
        this.mVirtualSpaceInfo = vi;
        this.mMessageCallback = callback;

        // Starting the list load now gives it time to finish before a later CUSTOM_APPDATA request
        // containing :8000 saves it.
        getAppList();
    }

    public void startSocketServer() {
        Xlog.d(TAG, "SocketCallback startSocketServer,mSocketPath = " + mSocketPath);
        mServerSocket = new ServerSocket(mSocketPath);
        // Messages are matched in the order below, and the contains checks come first, so a
        // message holding several keywords goes to the earliest matching branch; the later
        // commands must match exactly.
        mServerSocket.addSocketCallback(new SocketCallback() {
            @Override
            public void connectFailed(final int taskId, Throwable e) {
                Xlog.d(TAG, "SocketCallback connect failed!");
                e.printStackTrace();
            }

            @Override
            public void connectSucceeded(final int taskId) {
                Xlog.d(TAG, "SocketCallback connect succeeded!");
            }

            @Override
            public void handleData(final int taskId, final String data) {
                Xlog.d(TAG, "SocketCallback(taskId: %d) handleData: %s!", taskId, data);
                // Handling runs off the socket thread, so slow work such as building a list or the
                // wait of up to three seconds in saveAppList does not hold up receiving.
                TaskExecutor.executeIo(() -> {
                    if (data.contains("SHUTDOWN_VPHONE")) {
                        if (mAppContext != null) {
                            LaunchHelper.killAndExit(mAppContext);
                        }

                    }else if (data.contains("IMPORT_APP")) {
                        // After the keyword is removed, the rest of the message is the JSON of an
                        // ApkItem naming the package to import.
                        ApkItem apkItem = GsonUtil.GsonToBean(
                                data.replace("IMPORT_APP", ""), ApkItem.class);
                        handleImportApp(taskId, apkItem);

                    } else if (data.contains("EXPORT_APP")) {
                        String exportApinfo = data.replace("EXPORT_APP", "");
                        handleExportApp(taskId, exportApinfo);

                    } else if (data.contains("IMPORT_FILE")) {
                        String info = data.replace("IMPORT_FILE", "");
                        handleImportFile(taskId, info);

                    }
                    else if (data.contains("CUSTOM_APPDATA")) {
                        // A payload containing :8000 switches to the main space and writes the
                        // cached app list to a file; any other payload goes to the custom
                        // callback, if one was set, with the keyword removed.
                        if (data.contains(":8000")) {

                            if (mMessageCallback != null) {
                                mMessageCallback.handleMessage(MessageCallback.MSG_ENTER_MAIN_SPACE, null);
                            }

                            saveAppList();

                        } else {
                            if (mCustomCallback != null) {
                                String info = data.replace("CUSTOM_APPDATA", "");
                                mCustomCallback.handleData(taskId, info);
                            }
                        }

                    }else if(data.contains("GET_ALL_APK")){
                        // The host CPU bitness decides which apps the list includes; getCpuBits
                        // returning 32 selects the 32-bit set.
                        boolean is32App = TextUtils.equals(SystemPropertyUtil.getCpuBits(), "32") ? true : false;
                        List<ApkItem> stringList = ApplistUtil.getAppList(
                                mAppContext, mVirtualSpaceInfo, is32App);
                        String strApps = GsonUtil.GsonString(stringList);
                        try {
                            // fileSize is the byte length of the default-charset encoding, not the
                            // character count, so a label with non-ASCII letters makes it larger
                            // than strApps.length(); the client reads exactly that many bytes.
                            final MemoryFileInfo memoryFileInfo = new MemoryFileInfo("GET_ALL_APK", strApps.getBytes().length);
                            final MemoryFile memFile = new MemoryFile(memoryFileInfo.fileName, memoryFileInfo.fileSize);
                            mMemFile = memFile;
                            memFile.writeBytes(strApps.getBytes(), 0, 0, memoryFileInfo.fileSize);
                            // The reply carries the region's name and size as JSON plus its file
                            // descriptor, so the list crosses processes without passing through
                            // the socket stream.
                            mServerSocket.replyApkInfo(taskId, GsonUtil.GsonString(memoryFileInfo),
                                    MemoryFileHelper.getFileDescriptor(memFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }else if(data.contains("GET_THIS_APK")){
                        getThisApk(data, taskId);

                    }
                    else if (data.equals("HIDE_FLOAT_BALL")) {
                        // Window changes are posted to the main thread, since UI work must not run
                        // on the IO thread.
                        TaskExecutor.postToMain(() -> {
                            FloatBallWindow.Companion.getInstance(BaseApp.getContext()).hide();
                        });
                    } else if (data.equals("SHOW_FLOAT_BALL")) {
                        TaskExecutor.postToMain(() -> {
                            ActivateHelper.INSTANCE.activateIfVip(BaseApp.getContext());
                        });
                    } else if (data.equals("MULTI_TASK")) {
                        if (mMessageCallback != null) {
                            mMessageCallback.handleMessage(MessageCallback.MSG_SHOW_RECENT_APPS, null);
                        }
                    } else if (data.equals("VIRTUAL_PHONE_HOME")) {
                        if (mMessageCallback != null) {
                            mMessageCallback.handleMessage(MessageCallback.MSG_SHOW_VIRTUAL_PHONE_HOME, null);
                        }
                    } else if (data.equals("SWITCH_SYSTEM")) {
                        if (mMessageCallback != null) {
                            mMessageCallback.handleMessage(MessageCallback.MSG_SWITCH_TO_HOST, null);
                        }
                    } else if (data.equals("HIDE_FLOAT_BALL_WITH_CONFIG")) {
                        Log.d(TAG, "HIDE_FLOAT_BALL_WITH_CONFIG");
                        PermissionChecker.setEnabled(mAppContext, false);
                    } else if (data.equals("START_SETTING_ACTIVITY")) {
                        ActivityStack.openInnerSettings();
                    } else if (data.equals("START_RESOLVING_SETTING_ACTIVITY")) {
                        ActivityStack.openResolvingSettings();
                    } else if (data.equals("START_FILE_IMPORT_ACTIVITY")) {
                        ActivityStack.openFilePicker(taskId, mVirtualSpaceInfo.spaceRootPath);
                    } else if (data.equals("APPLY_INSTALL_APP_PERMISSION")) {
                        ActivityStack.openUnknownSourcesSettings();
                    } else if (data.equals("GET_FLOAT_BALL_CONFIG")) {
                        // The reply is the keyword followed by true or false, for example
                        // GET_FLOAT_BALL_CONFIGtrue; a missing preference counts as true.
                        boolean flowBallConfig = PrefsHelper.open(mAppContext, "global_config").getBoolean("key_flow_ball_toggle", true);
                        mServerSocket.sendData(taskId, "GET_FLOAT_BALL_CONFIG" + flowBallConfig);
                    } else if (data.contains("SET_CLIENT_SOCKET_NAME")) {
                        // The payload must be a decimal integer version code; mapping it to this
                        // taskId lets sendDataByName reach this client later by its version.
                        Integer versionCode = Integer.valueOf(data.replace("SET_CLIENT_SOCKET_NAME", ""));
                        mServerSocket.socketIdMap.put(versionCode,taskId);

                    }else if(data.contains("canRequestPackageInstalls")){
                        // canRequestPackageInstalls exists only from Android O, so older systems
                        // send no reply at all.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            PackageManager pm = mAppContext.getPackageManager();
                            boolean permission = pm.canRequestPackageInstalls();
                            mServerSocket.sendData(taskId, "canRequestPackageInstalls" + permission);
                        }

                    }else if (data.contains("VIRTUAL_PHONE_LAUNCH_SUCCESS")) {
                        // A successful launch stops the logcat recorder if one is running.
                        LogReporter.LogcatRecorder recorder = LogReporter.getRecorder();
                        if (recorder != null) {
                            recorder.stop();
                        }
                    }else if (data.contains(" REQUEST_LAUNCH_APP_FEEDBACK")) {
                        Log.e(TAG, "handleData: "+data );
                        // The keyword includes a leading space, and what remains after removing it
                        // is a file name under the shared space directory.
                        String packageName =data.replace(" REQUEST_LAUNCH_APP_FEEDBACK", "");
                        try {
                            String sharedDir = VPhonePaths.Companion.getVPhoneSpacePath(mAppContext) + File.separator;
                            String filePath = sharedDir + packageName;
                            // The name comes from the client, so a value with .. or separators
                            // that resolves outside sharedDir is dropped before the file is read.
                            if (!isInsideDir(sharedDir, filePath)) return;
                            PrefsHelper prefs = PrefsHelper.open(mAppContext, "dialog_app_feedback");
                            PackageInfo packageInfo = mAppContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
                            if (packageInfo == null) return;
                            // getPackageArchiveInfo leaves the source paths of an uninstalled
                            // archive unset; pointing them at the file lets the label and icon be
                            // loaded from it later.
                            packageInfo.applicationInfo.sourceDir = filePath;
                            packageInfo.applicationInfo.publicSourceDir = filePath;

                            // The dialog activity opens only for packages not yet marked in the
                            // dialog_app_feedback preferences; any exception ends handling
                            // silently.
                            if (!prefs.getBoolean(packageInfo.packageName, false)) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("data",packageInfo);
                                StubActivity.Launcher.launch(mAppContext, 1, bundle);
                            }
                        } catch (Throwable e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, against the base plus a
     * trailing separator, so /x/space/a passes for base /x/space while /x/spaceB/a does not;
     * canonicalization can throw IOException.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * After the keyword, the first two characters give the bitness and the rest is a JSON array of
     * package names; for GET_THIS_APK32["a.b"] the flag is true and only a.b is kept from the full
     * list, which is then sent through shared memory like GET_ALL_APK.
     */
    private void getThisApk(String data, int taskId) {
        String gson = data.replace("GET_THIS_APK", "");
        boolean is32App = gson.substring(0, 2).contains("32") ? true : false;
        List<String> pkgNames = new Gson().fromJson(gson.substring(2), new TypeToken<List<String>>() {
        }.getType());

        List<ApkItem> stringList = ApplistUtil.getAppList(mAppContext, mVirtualSpaceInfo, is32App);
        Iterator<ApkItem> iterator = stringList.iterator();
        // keep only the apps whose package name was requested
        while (iterator.hasNext()) {
            ApkItem apkItem = iterator.next();
            if (!pkgNames.contains(apkItem.pkgName)) {
                iterator.remove();
            }
        }

        String strApps = GsonUtil.GsonString(stringList);
        try {
            final MemoryFileInfo memoryFileInfo = new MemoryFileInfo("GET_THIS_APK", strApps.getBytes().length);
            final MemoryFile memFile = new MemoryFile(memoryFileInfo.fileName, memoryFileInfo.fileSize);
            mMemFile = memFile;
            memFile.writeBytes(strApps.getBytes(), 0, 0, memoryFileInfo.fileSize);
            mServerSocket.replyThisApkInfo(taskId, GsonUtil.GsonString(memoryFileInfo),
                    MemoryFileHelper.getFileDescriptor(memFile));

            Log.d(TAG, "strApps: " + strApps);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON app list for the host's bitness on an IO thread and stores it in allAppList;
     * nothing here waits for it.
     */
    private void getAppList() {
        TaskExecutor.executeIo(() -> {
            boolean is32App = TextUtils.equals(SystemPropertyUtil.getCpuBits(), "32") ? true : false;
            List<ApkItem> stringList = ApplistUtil.getAppList(mAppContext, mVirtualSpaceInfo, is32App);
            this.allAppList = GsonUtil.GsonString(stringList);
        });
    }

    /**
     * Runs on the caller's thread and polls allAppList up to three times, one second apart, so it
     * blocks for about three seconds at most; if the list is still empty it writes nothing,
     * otherwise it replaces any old appListCache under sdcard/importFile in the space.
     */
    private void saveAppList() {
        int num = 0;
        while (num < 3 && TextUtils.isEmpty(allAppList)) {
            ++num;
            Log.d(TAG, "tryGetAppListTime: " + num);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(this.allAppList)) {
            return;
        }

        String strAppList = allAppList;
        File app = null;
        try {
            String storePath = mVirtualSpaceInfo.spaceRootPath + "/sdcard/importFile/";
            File spaceFile = new File(storePath);
            if (!spaceFile.exists()) {
                // If the directory cannot be created, app stays null and nothing is written.
                if (spaceFile.mkdirs()) {
                    app = new File(storePath, "appListCache");
                }
            } else {
                app = new File(storePath, "appListCache");
                if (app.exists()) {
                    // If the old cache cannot be deleted the save stops, since createNewFile below
                    // would not create a file over it.
                    if (!app.delete()) return;
                }
            }

            if (app != null) {
                if (app.createNewFile()) {
                    try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(app)))) {
                        bw.write(strAppList);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one custom callback is kept; a later call replaces the earlier one, and it receives
     * CUSTOM_APPDATA payloads with the keyword removed.
     */
    public void addCustomCallback(SocketCallback callback) {
        mCustomCallback = callback;
    }

    public void sendData(final int taskId, final String data) {
        if (null != mServerSocket) {
            mServerSocket.sendData(taskId, data);
        }
    }

    public void sendDataByName(final int versionCode, final String data) {
        if (null != mServerSocket) {
            mServerSocket.sendDataByName(versionCode,data);
        }
    }

    /**
     * Creates the shared TransFileImpl on first use; locking on this gives concurrent IO-thread
     * callers the same instance, and it shares that monitor with the synchronized handleImportApp.
     */
    private TransFileImpl getTransFileImpl() {
        synchronized (this) {
            if (mTransFileImpl == null) {
                mTransFileImpl = new TransFileImpl(mVirtualSpaceInfo.spaceRootPath);
            }
            return mTransFileImpl;
        }
    }

    /**
     * Synchronized, so imports from different tasks run one at a time. It looks up the installed
     * package to fill in its source paths; if the package is missing, the fields from the request
     * JSON are used as they are, and an empty publicSourceDir ends the request without a reply.
     */
    private synchronized void handleImportApp(final int taskId, final ApkItem apkItem) {
        Log.e(TAG, "handleImportApp: "+apkItem );
        PackageManager pm = mAppContext.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(apkItem.pkgName, 0);

            if (apkItem.androidVersion != 0) {
                // minSdkVersion on ApplicationInfo exists only from Android N, so older hosts skip
                // the check; an androidVersion of 0 also skips it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int apkMinaSdkVersion = pi.applicationInfo.minSdkVersion;
                    if (apkMinaSdkVersion > apkItem.androidVersion) {
                        // Example: an app with minSdkVersion 26 sent to a client reporting 24 gets
                        // a progress record with the APK size and VERSION_TOO_HIGH, and no copy
                        // starts.
                        mServerSocket.sendData(taskId, "IMPORT_APP" + GsonUtil.GsonString(
                                new TransFileImpl.TransFileProgress(apkItem.pkgName,
                                        new File(pi.applicationInfo.publicSourceDir).length(), VERSION_TOO_HIGH)));

                        return;
                    }
                }
            }

            apkItem.publicSourceDir = pi.applicationInfo.publicSourceDir;
            apkItem.splitPublicSourceDirs = pi.applicationInfo.splitPublicSourceDirs;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        if (TextUtils.isEmpty(apkItem.publicSourceDir)) {
            return;
        }

        final TransFileImpl transFileImpl = getTransFileImpl();

        // Each progress string is forwarded to this task with the IMPORT_APP prefix.
        transFileImpl.addTransCallback("IMPORT_APP", new TransFileImpl.TransFileCallback() {
            @Override
            public void onProgress(String progress) {
                Xlog.d(TAG, "taskId: %d onProgress %s!", taskId, progress);
                mServerSocket.sendData(taskId, "IMPORT_APP" + progress);
            }
        });

        // Stays -1 when the package cannot be found.
        int versionCode = -1;
        try {
            versionCode = mAppContext.getPackageManager()
                    .getPackageInfo(apkItem.pkgName, 0)
                    .versionCode;
        } catch (Exception ignored) {
        }

        // The base APK comes first, then any splits, so with two splits the array holds three
        // paths.
        final String[] apkPaths;
        if (apkItem.splitPublicSourceDirs != null) {
            apkPaths = new String[1 + apkItem.splitPublicSourceDirs.length];
            apkPaths[0] = apkItem.publicSourceDir;
            System.arraycopy(apkItem.splitPublicSourceDirs, 0, apkPaths, 1, apkItem.splitPublicSourceDirs.length);
        } else {
            apkPaths = new String[]{apkItem.publicSourceDir};
        }
        transFileImpl.importApp(versionCode, apkItem.pkgName, apkPaths);
    }

    /**
     * Sends progress to the task under the EXPORT_APP prefix and returns what exportApp reports;
     * the package name and source path come straight from the request JSON.
     */
    private boolean handleExportApp(final int taskId, final String exportApinfo) {
        boolean result = false;
        ApkItem apkItem = GsonUtil.GsonToBean(exportApinfo, ApkItem.class);

        TransFileImpl transFileImpl = getTransFileImpl();
        transFileImpl.addTransCallback("EXPORT_APP", new TransFileImpl.TransFileCallback() {
            @Override
            public void onProgress(String progress) {
                Xlog.d(TAG, "taskId: %d onProgress %s!", taskId, progress);
                mServerSocket.sendData(taskId, "EXPORT_APP" + progress);
            }
        });

        result = transFileImpl.exportApp(apkItem.pkgName, apkItem.publicSourceDir);

        return result;
    }

    /**
     * Runs on an IO thread and sends both kinds of update to the given task: progress with the
     * IMPORT_FILE_PROGRESS prefix and list additions with the ADD_IMPORT_FILE_LIST prefix.
     */
    public void addInImportFileListAndImport(final int taskId, final String extras, final List<String> inImportFiles) {
        TaskExecutor.executeIo(() -> {
            final TransFileImpl transFileImpl = getTransFileImpl();
            transFileImpl.addImportFileCallback(new TransFileImpl.ImportFileCallback() {
                @Override
                public void onProgress(String progress) {
                    Xlog.d(TAG, "taskId: %d onProgress %s!", taskId, progress);
                    mServerSocket.sendData(taskId, "IMPORT_FILE_PROGRESS" + progress);
                }

                @Override
                public void onAddImportFileList(String progress) {
                    Xlog.d(TAG, "taskId: %d onProgress %s!", taskId, progress);
                    mServerSocket.sendData(taskId, "ADD_IMPORT_FILE_LIST" + progress);
                }
            });

            transFileImpl.importFile(taskId, extras, inImportFiles);
        });
    }

    private boolean handleImportFile(final int taskId, final String extras) {
        Xlog.d("handleImportFile %s!", extras);

        return true;
    }

    /**
     * Its JSON travels with the shared-memory descriptor so the client knows the region's name and
     * how many bytes to read.
     */
    class MemoryFileInfo implements Serializable {
        String fileName;
        int fileSize;

        public MemoryFileInfo(String name, int size) {
            this.fileSize = size;
            this.fileName = name;
        }
    }
}
