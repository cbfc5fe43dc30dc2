/*
 * Serves the IController calls made for virtual phone accounts by handing them to the host app:
 * package queries, icons, statistics, router messages, activity and permission requests, and
 * background file or package imports. A single shared instance is built on the first getDefault
 * call. An activity registers itself and its InputController through attach and clears them with
 * detach. While none is attached, calls that need a screen (recent tasks, home, file picking,
 * activity starts, permission prompts) do nothing or return empty. Activity and permission results
 * come back through onActivityResult and onRequestPermissionsResult, which pass them to callbacks
 * stored per request code, and imports are keyed by a work id so a repeated request joins the
 * existing task instead of starting another.
 */
package com.mibelor.vphone.socket;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.FullActivity;
import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.input.InputController;
import com.mibelor.vphone.base.StubActivity;
import com.mibelor.vphone.LogReporter;
import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.open.ActivityResultCallback;
import com.mibelor.vphone.open.ApkInfo;
import com.mibelor.vphone.open.FileInfo;
import com.mibelor.vphone.open.IController;
import com.mibelor.vphone.open.PermissionResultCallback;
import com.mibelor.vphone.open.RouterReceiver;
import com.mibelor.vphone.open.SnapshotObserver;
import com.mibelor.vphone.open.VirtualPhoneController;
import com.mibelor.vphone.socket.util.ApplistUtil;
import com.mibelor.vphone.work.ObservableValue;
import com.mibelor.vphone.work.ResponseDecoder;
import com.mibelor.vphone.work.TaskRegistry;
import com.mibelor.vphone.work.WorkExecutors;
import com.ralmemex.xmaster.common.ActivateHelper;
import com.ralmemex.xmaster.common.LaunchHelper;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.common.Singleton;
import com.ralmemex.xmaster.common.VPhonePaths;
import com.ralmemex.xmaster.feedback.FloatBallWindow;
import com.ralmemex.xmaster.statistics.StatisticBuilder;
import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.util.UriPathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelvivel.sdk.BaseApp;
import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerService implements IController {
    /**
     * Request code that requestFileInfo uses for the system file picker; that method's callback
     * only acts on results carrying this code.
     */
    public final static int REQUEST_FILE_CODE = 998;
    private final Context context;
    private final PackageManager pm;
    /**
     * Pending result callbacks per request code, each list used as a stack; every access
     * synchronizes on the array itself.
     */
    private final SparseArray<List<ActivityResultCallback>> activityResults = new SparseArray<>();
    private final SparseArray<List<PermissionResultCallback>> permissionsResults = new SparseArray<>();
    /**
     * Copy and package-import tasks by work id, kept after they start so a repeated request reuses
     * its task rather than copying again.
     */
    private final TaskRegistry<String, CopyTask> copyTaskWorkManager = new TaskRegistry<>();
    private final TaskRegistry<String, ImportApkTask> importTaskWorkManager = new TaskRegistry<>();
    /**
     * Controllers registered per account id; read and written only while holding this array's
     * lock.
     */
    private final SparseArray<VirtualPhoneController> controllers = new SparseArray<>();
    /**
     * Set by attach and cleared by detach; null whenever no activity is attached.
     */
    private InputController virtualDisplay;
    private Activity currentActivity;

    /**
     * Creates the shared instance lazily from the application context on the first get.
     */
    private static final Singleton<ControllerService> singleton = new Singleton<ControllerService>() {
        @Override
        protected ControllerService create() {
            return new ControllerService(AppContext.getApplication());
        }
    };

    public static ControllerService getDefault() {
        return singleton.get();
    }

    public ControllerService(Context context) {
        this.context = context;
        this.pm = context.getPackageManager();
    }

    public VirtualPhoneController getRunningVirtualPhoneController(int accountId) {
        synchronized (controllers) {
            return controllers.get(accountId);
        }
    }

    /**
     * Replaces any previously attached activity and display without needing a detach first.
     */
    public void attach(Activity activity, InputController virtualDisplay) {
        this.virtualDisplay = virtualDisplay;
        this.currentActivity = activity;
    }

    /**
     * Clears each field only if it still holds the given object, so a late detach from an old
     * activity does not wipe a newer attach.
     */
    public void detach(Activity activity, InputController virtualDisplay) {
        if (this.virtualDisplay == virtualDisplay) {
            this.virtualDisplay = null;
        }
        if (this.currentActivity == activity) {
            this.currentActivity = null;
        }
    }

    @Override
    public void setVirtualPhoneController(int accountId, VirtualPhoneController controller) {
        synchronized (controllers) {
            controllers.put(accountId, controller);
        }
    }

    @Override
    public void hideFloatBall(int accountId, boolean hide) {
        WorkExecutors.getMainHandlerExecutor().execute(() -> FloatBallWindow.Companion.getInstance(BaseApp.getContext()).hide());
    }

    @Override
    public boolean needShowFloatBall(int accountId) {
        // Defaults to true when the toggle has never been saved.
        return PrefsHelper.open(context, "global_config").getBoolean("key_flow_ball_toggle", true);
    }

    @Override
    public void showVirtualPhoneRecentTask(int accountId) {
        // Reads the field once so a detach between the null check and the post cannot null it; the
        // call itself runs on the main thread.
        final InputController display = this.virtualDisplay;
        if (display == null) {
            return;
        }
        WorkExecutors.getMainHandlerExecutor().execute(display::showRecentTasks);
    }

    @Override
    public void showVirtualPhoneHome(int accountId) {
        // Same local-copy guard as showVirtualPhoneRecentTask.
        final InputController display = this.virtualDisplay;
        if (display == null) {
            return;
        }
        WorkExecutors.getMainHandlerExecutor().execute(display::showHome);
    }

    @Override
    public void showHostFloatBall(int accountId, int ballScale) {
        TaskExecutor.postToMain(() -> ActivateHelper.INSTANCE.activateIfVip(BaseApp.getContext()));
    }

    @Override 
    public void openHostHome() {
        // Opens the device launcher; NEW_TASK is required because the start comes from the
        // application context rather than an activity.
        Intent hostHome = new Intent("android.intent.action.MAIN");
        hostHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hostHome.addCategory("android.intent.category.HOME");
        AppContext.getApplication().startActivity(hostHome);
    }

    @Override
    public List<ApkInfo> getHostInstalledPackages(int flags) {
        final List<PackageInfo> packages = pm.getInstalledPackages(flags);
        final List<ApkInfo> result = new ArrayList<>(packages.size());
        for (PackageInfo pkg : packages) {
            // Keeps only user apps that have a launcher entry: this app, preinstalled system apps,
            // updated system apps and packages without a launch intent are left out.
            if (!TextUtils.equals(pkg.packageName, context.getPackageName())
                    && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && pm.getLaunchIntentForPackage(pkg.packageName) != null) {
                result.add(new ApkInfo(pkg));
            }
        }
        return result;
    }

    @Override
    public ApkInfo getPackageInfo(String packageNamme, int flag) {
        // Returns null when the package is not installed.
        ApkInfo ai = null;
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageNamme, flag);
            ai = new ApkInfo(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai;
    }

    @Override
    public byte[] requestAppIcon(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }

        // Null for an unknown package or for an icon that cannot be turned into a bitmap.
        if (packageInfo == null) {
            return null;
        }
        Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
        Bitmap bitmap = ApplistUtil.drawable2Bitmap(icon);
        if (bitmap == null) {
            return null;
        }

        return getBytesByBitmaps(bitmap);
    }

    public byte[] getBytesByBitmaps(Bitmap bitmap) {
        // The raw pixel byte count only sizes the initial buffer; PNG output is usually smaller,
        // and the quality argument has no effect for PNG.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bitmap.getByteCount());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void shutDown(int accountId) {
        LaunchHelper.killAndExit(context);
    }

    @Override
    public void requestImportFile(int accountId, String src, String target, SnapshotObserver observer) {
        File fileSrc = new File(src);
        // The target path is resolved inside this account's space root.
        VirtualSpaceInfo rootFs = RootFsInstaller.getInstance(context, null).createSpaceInfo(accountId);
        final File fileTarget = new File(rootFs.spaceRootPath, target);
        // The canonical-path check rejects targets that leave the space root, for example
        // "../../x"; such requests return without starting a task or notifying the observer.
        if (!isWithin(new File(rootFs.spaceRootPath, "."), fileTarget)) {
            return;
        }
        // Example: account 3, source /sdcard/a.txt and target Download/a.txt give
        // "3_/sdcard/a.txt_<root>/Download/a.txt"; the same three values reuse the registered
        // task.
        final String workId = accountId + "_" + fileSrc.getPath() + "_" + fileTarget.getPath();
        CopyTask copyTask = copyTaskWorkManager.get(workId);
        if (copyTask == null) {
            copyTask = new CopyTask(fileSrc, fileTarget);
            copyTaskWorkManager.put(workId, copyTask);
            copyTask.runOnExecutor(WorkExecutors.getPoolExecutor());
        }

        // Runs for new and reused tasks alike, so the latest caller receives progress.
        copyTask.setSnapshotObserver(observer);
    }

    @Override
    public void requestImportPackage(int accountId, String packageSrc, String target, SnapshotObserver observer) {
        // Keyed only by account and package, so a second request with a different target reuses
        // the first task and its original target.
        final String workId = accountId + "_" + packageSrc;
        VirtualSpaceInfo rootFs = RootFsInstaller.getInstance(context, null).createSpaceInfo(accountId);
        final File fileTarget = new File(rootFs.spaceRootPath, target);
        if (!isWithin(new File(rootFs.spaceRootPath, "."), fileTarget)) {
            return;
        }
        ImportApkTask importApkTask = importTaskWorkManager.get(workId);
        if (importApkTask == null) {
            importApkTask = new ImportApkTask(packageSrc, fileTarget);
            importTaskWorkManager.put(workId, importApkTask);
            importApkTask.runOnExecutor(WorkExecutors.getPoolExecutor());
        }

        importApkTask.setSnapshotObserver(observer);
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. Appending the separator
     * stops a sibling such as /space10/x from matching base /space1. Any IOException counts as
     * outside.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public List<FileInfo> requestFileInfo(int accountId, int fileType) {
        // Captured once; the picked URIs are resolved through this activity's application.
        final Activity activity = currentActivity;
        if (activity == null) {
            return Collections.emptyList();
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        final ObservableValue<List<String>> value = new ObservableValue<>();
        final ResponseDecoder<List<String>> resp = new ResponseDecoder<>(value);
        // The callback runs when the host activity forwards its result to onActivityResult with
        // this request code.
        this.startActivityForResult(1, intent, REQUEST_FILE_CODE, null, new ActivityResultCallback() {
            @Override
            public void onRequestActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_FILE_CODE) {
                    List<String> result = new ArrayList<>();
                    // On cancel or any other result code the list stays empty.
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            if(null != data.getData()){
                                // a single file was picked
                                String path = UriPathUtil.getPath(activity.getApplication(),data.getData());
                                if (path != null) {
                                    result.add(path);
                                }
                            }else {
                                // several files were picked
                                ClipData clipdata = data.getClipData();
                                if (clipdata != null) {
                                    for (int i = 0; i < clipdata.getItemCount(); i++) {
                                        ClipData.Item item = clipdata.getItemAt(i);
                                        // Items whose URI cannot be mapped to a file path are
                                        // skipped.
                                        String path = UriPathUtil.getPath(activity.getApplicationContext(), item.getUri());
                                        if (path != null) {
                                            result.add(path);
                                        }
                                    }
                                }
                            }
                            // Warns the user when nothing that was picked could be resolved to a
                            // path.
                            if (result.isEmpty()) {
                                Toast.makeText(activity, ResourceIds.StringIds.file_can_import, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Set after the try block so the waiting caller is released even when
                    // resolving paths throws.
                    value.setValue(result);
                }
            }
        });

        // blocks until the picker delivers its result
        final List<String> list = resp.await();
        // Each resolved path becomes a FileInfo; a cancelled pick yields an empty list.
        final List<FileInfo> result = new ArrayList<>(list.size());
        for (String s : list) {
            result.add(new FileInfo(new File(s)));
        }

        return result;
    }

    @Override
    public void sendSimpleStatistics(int accountId, int eventType, String content) {
        Application context = AppContext.getApplication();
        try {
            // Malformed JSON or any other failure is printed and the event is dropped.
            JSONObject jsonObject = new JSONObject(content);
            // Missing keys read as 0; string1 is forwarded as its JSON array text, or as null when
            // it is absent.
            int priKey1 = jsonObject.optInt("priKey1");
            int priKey2 = jsonObject.optInt("priKey2");
            JSONArray string1Arr = jsonObject.optJSONArray("string1");
            String string1 = string1Arr != null ? string1Arr.toString() : null;
            String desc = jsonObject.optString("desc");
            // Events 16000 and 15000 each set a one-time flag in global_config the first time they
            // arrive.
            if (priKey1 == 16000) {
                if (!PrefsHelper.open(context, "global_config").getBoolean("global_key_activate_the_first_app", false)) {
                    PrefsHelper.open(context, "global_config").putBoolean2("global_key_activate_the_first_app", true);
                }
            } else if (priKey1 == 15000) {
                if (!PrefsHelper.open(context, "global_config").getBoolean("global_key_install_the_first_app", false)) {
                    PrefsHelper.open(context, "global_config").putBoolean2("global_key_install_the_first_app", true);
                }

                // A 15000 event with result 0 only sets the flag and is not sent.
                if (priKey2 == 0) {
                    return;
                }
            }

            StatisticBuilder
                    .create()
                    .reset()
                    .withEventId(priKey1)
                    .withResult(priKey2)
                    .withContent(string1)
                    .withExtra(desc)
                    .withFlag(1)
                    .send(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendRouterRequest(int accountId, String router) {
        if(router == null){
            return;
        }
        // The marker includes its leading space, and removing it leaves a path relative to the
        // space directory: "apps/x.apk REQUEST_LAUNCH_APP_FEEDBACK" becomes <space>/apps/x.apk.
        if(router.contains(" REQUEST_LAUNCH_APP_FEEDBACK")){
            router = router.replace(" REQUEST_LAUNCH_APP_FEEDBACK", "");
            try {
                String apkSource = VPhonePaths.Companion.getVPhoneSpacePath(context) + File.separator + router;
                PrefsHelper helper = PrefsHelper.open(context, "dialog_app_feedback");
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkSource, 0);
                // If the file is not a readable APK, nothing is shown.
                if(packageInfo == null){
                    return;
                }
                // Archive info leaves these paths unset; pointing them at the file lets later code
                // load the label and icon from it.
                packageInfo.applicationInfo.sourceDir = apkSource;
                packageInfo.applicationInfo.publicSourceDir = apkSource;
                // Launches the feedback screen only while FullActivity is resumed and the package
                // has no true entry in dialog_app_feedback.
                if (FullActivity.isResumed && !helper.getBoolean(packageInfo.packageName, false)) {
                    Bundle extra = new Bundle();
                    extra.putParcelable("data", packageInfo);
                    StubActivity.Launcher.launch(context, 1, extra);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else if(router.contains("VIRTUAL_PHONE_LAUNCH_SUCCESS")){
            LogReporter.LogcatRecorder recorder = LogReporter.getRecorder();
            if(recorder != null){
                recorder.stop();
            }
        }
    }

    @Override
    public void requestRestart(int accountId) {
        LaunchHelper.restartApp(context);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        // Before API 26 there is no per-app install permission, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    @Override
    public void startActivityForResult(int accountId, Intent intent, int requestCode, Bundle options, ActivityResultCallback callback) {
        // Without an attached activity the request is dropped and the callback never runs.
        if (currentActivity != null) {
            // No callback, or request code -1, means a plain start with nothing registered.
            if (callback == null || requestCode == -1) {
                currentActivity.startActivity(intent, options);
            } else {
                // Registered before launching so the result always finds its callback.
                saveActivityResult(requestCode, callback);
                currentActivity.startActivityForResult(intent, requestCode, options);
            }
        }
    }

    @Override
    public void requestPermissions(int accountId, String[] permissions, int requestCode, PermissionResultCallback callback) {
        if (currentActivity != null) {
            // The callback is stored even when null; onRequestPermissionsResult then removes it
            // and returns false.
            savePermissionResult(requestCode, callback);
            ActivityCompat.requestPermissions(currentActivity, permissions, requestCode);
        }
    }
    
    @Override
    public void registerRouterReceiver(int accountId, String action, RouterReceiver receiver) {
        
    }

    @Override
    public void unregisterRouterReceiver(int accountId, String action) {
        
    }
    
    /**
     * Callbacks stack per code, duplicates included.
     */
    private void saveActivityResult(int requestCode, ActivityResultCallback callback) {
        synchronized (activityResults) {
            List<ActivityResultCallback> callbacks = activityResults.get(requestCode);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                activityResults.put(requestCode, callbacks);
            }
            callbacks.add(callback);
        }
    }

    /**
     * Removes the most recently saved callback: with A then B saved for code 998, the first result
     * goes to B and the next to A. Returns null when none is pending; emptied lists stay in the
     * array.
     */
    public ActivityResultCallback removeActivityResult(int requestCode) {
        synchronized (activityResults) {
            List<ActivityResultCallback> callbacks = activityResults.get(requestCode);
            if (callbacks != null && !callbacks.isEmpty()) {
                return callbacks.remove(callbacks.size() - 1);
            }
            return null;
        }
    }


    private void savePermissionResult(int requestCode, PermissionResultCallback callback) {
        synchronized (permissionsResults) {
            List<PermissionResultCallback> permissionCallbacks = permissionsResults.get(requestCode);
            if (permissionCallbacks == null) {
                permissionCallbacks = new ArrayList<>();
                permissionsResults.put(requestCode, permissionCallbacks);
            }
            permissionCallbacks.add(callback);
        }
    }

    /**
     * Same last-in-first-out removal as removeActivityResult.
     */
    public PermissionResultCallback removePermissionsResult(int requestCode) {
        synchronized (permissionsResults) {
            List<PermissionResultCallback> permissionCallbacks = permissionsResults.get(requestCode);
            if (permissionCallbacks != null && !permissionCallbacks.isEmpty()) {
                return permissionCallbacks.remove(permissionCallbacks.size() - 1);
            }
            return null;
        }
    }

    /**
     * Returns true when a stored callback took the result, false when none was pending for the
     * code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = removeActivityResult(requestCode);
        if (callback != null) {
            if (requestCode == REQUEST_FILE_CODE) {
                callback.onRequestActivityResult(requestCode, resultCode, data);
            } else {
                callback.onRequestActivityResult(requestCode, resultCode, data);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true only if a non-null callback was pending and received the result.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultCallback callback = removePermissionsResult(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return true;
        }
        return false;
    }
}
