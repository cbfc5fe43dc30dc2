/*
 * Entry screen that puts a virtual phone behind a policy dialog and runtime permissions, then
 * drives the boot of that virtual system through a chain of EventBus messages. Clicks in onClick
 * and LiveData from RomViewModel feed the UI: the version observer may raise an update dialog, a
 * non-null Rom hands off to PrepareRomActivity, and task status toggles a loading dialog and the
 * launch button. Each boot stage in onEventBusMessage either calls a VirtualSpaceUtil or
 * SystemUtil step or posts the next code. The last stage writes the VM config and starts
 * FullActivity with the screen size and scale computed earlier. The shared fields osImgPath,
 * vmWidth, vmHeight and vmScale are filled by earlier stages before later ones read them, and a
 * main-thread Handler refreshes a clock each second until onDestroy removes it.
 */
package com.mibelor.vphone.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.report.sdk.core.ReportManager;
import com.mibelor.common.AppInfoUtil;
import com.mibelor.common.PrefsHelper;
import com.ralmemex.xmaster.common.ContainerActivity;
import com.mibelor.vphone.dialog.PermissionDialog;
import com.ralmemex.xmaster.common.VersionUpdateDialog;
import com.ralmemex.xmaster.TaskStatus;
import com.ralmemex.xmaster.UserState;
import com.mibelor.vphone.engine.VirtualSpaceCleaner;
import com.ralmemex.xmaster.common.VersionInfo;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.util.GuideHelper;
import com.mibelor.vphone.util.PermissionRequester;
import com.mibelor.vphone.util.PermissionRequester.PermissionRequestCallback;
import com.mibelor.vphone.util.StartupPermissionHelper;
import com.mibelor.vphone.util.StartupPermissionHelper.StartupPermissionCallback;
import com.ralmemex.xmaster.feedback.PrepareRomActivity;
import com.ralmemex.xmaster.feedback.FirstLaunchChecker;
import com.mibelor.vphone.weiget.floating.ProcessStateChecker;
import com.ralmemex.xmaster.common.RomViewModel;
import com.galtenor.kxqp.gs.dialog.LoadingDialog;
import com.ralmemex.xmaster.util.DensityUtil;
import com.galtenor.vmlib.FullActivity;
import com.galtenor.vmlib.common.PreferencesUtil;
import com.galtenor.vmlib.common.VMCommonConfig;
import com.galtenor.vmlib.util.EventbusCode;
import com.galtenor.vmlib.util.EventbusMessage;
import com.ralmemex.xmaster.common.ScreenUtil;
import com.galtenor.vmlib.util.SystemUtil;
import com.galtenor.vmlib.util.VirtualSpaceUtil;
import com.permission.request.ActivityPermissionHost;
import com.ralmemex.xmaster.db.entity.Rom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for the icon, both resolution options and the launch button,
 * and onClick tells them apart by view id.
 */
public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {
    private final boolean initFlag = false;

    private ImageView iconView;
    private Button launchButton;
    private StartupPermissionHelper permissionHelper;
    /**
     * Starts empty and is replaced, not merged, by the never-ask-again list each time
     * onDeniedForever runs.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    /**
     * Static, so the value set in initVirtualSpaceFiles stays visible to later boot stages running
     * on EventBus threads; it is null until the DOWNLOAD_ROOTFS message arrives.
     */
    public static String osImgPath;
    public static File osImgFile;
    public static String TAG = "LauncherActivity";
    /**
     * Stage timer: each boot message moves currentTimestamp into prevTimestamp and logs the
     * difference as that stage's duration in milliseconds.
     */
    long prevTimestamp, currentTimestamp;
    /**
     * Usable screen height and width in pixels as decimal strings, filled by computeVmScreenSize
     * and passed to FullActivity as the "h" and "w" extras.
     */
    private String vmHeight;
    private String vmWidth;
    private float[] vmScale;

    private LoadingDialog loadingDialog;
    private PermissionDialog policyDialog;
    /**
     * True from showing the policy dialog until its dismiss listener runs; onResume checks it so
     * the guide is not shown over the dialog.
     */
    private boolean policyDialogShowing;
    private Context appContext;

    private RomViewModel viewModel;

    // 以下是欢迎界面
    private ViewGroup welcomeLayout;
    // 以下是时钟界面
    private ViewGroup timeLayout;
    private TextView timeText;
    private TextView dayText;
    /**
     * Indexed by Date.getDay(), where 0 is Sunday, to build the weekday suffix of the date line.
     */
    final String[] weekdayNames = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Bound to the main looper so clockTicker may touch TextViews; onDestroy uses the same handler
     * to remove the pending tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView defaultRadio;
    private TextView radio320;

    private VersionUpdateDialog updateDialog;
    /**
     * Attached in observeViewModel and again in each onResume, and detached in onPause.
     */
    private Observer<VersionInfo> versionObserver = new Observer() {
        @Override
        public void onChanged(Object value) {
            onVersionChanged((VersionInfo) value);
        }

        public void onVersionChanged(VersionInfo version) {
            // Suppression is per version because the preference key embeds the remote version
            // code, e.g. key_version_update_13_not_tips_again, so dismissing the prompt for 13
            // does not silence 14.
            boolean versionNotTipsAgain = version != null && PrefsHelper
                    .open(LauncherActivity.this, "global_config")
                    .getBoolean(String.format("key_version_update_%d_not_tips_again", version.getVersionCode()), false);
            // Example: installed code 12, remote code 13 and no suppression key shows the dialog;
            // a remote code of 12 or lower is ignored.
            if (!versionNotTipsAgain && version != null
                    && version.getVersionCode() > AppInfoUtil.getVersionCode(LauncherActivity.this)) {
                // One dialog instance is reused across emissions; if it is already visible it is
                // only refreshed with the new VersionInfo.
                if (updateDialog == null) {
                    updateDialog = new VersionUpdateDialog(LauncherActivity.this, version);
                }
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
                updateDialog.updateVersionInfo(version);
            }
        }
    };

    /**
     * Sets up the window, chooses between the policy dialog and a direct permission request, binds
     * views and listeners, picks the layout, then starts the clock, events and LiveData observers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        makeStatusBarTransparent();
        setContentView(R.layout.activity_launcher);
        // Must run before observeViewModel and onResume, which both dereference viewModel.
        viewModel = ViewModelProviders.of(this).get(RomViewModel.class);

        // Both flags live in the global_config preferences; the dialog appears when this is the
        // first entry or the policy has not been accepted.
        Boolean isFirstEnterMain = PrefsHelper.open(appContext, "global_config").getBoolean("global_key_first_enter_main", true);
        Boolean isKnowPolicy = PrefsHelper.open(appContext, "global_config").getBoolean("global_key_know_policy_user_agreement", false);
        if (isFirstEnterMain || !isKnowPolicy) {
            // requestStartupPermissions is handed to the dialog as its callback, so on this path
            // permissions are requested through the dialog rather than directly.
            policyDialog = new PermissionDialog(appContext, this::requestStartupPermissions);
            // The guide waits for the policy dialog to close, so the two never overlap on first
            // launch.
            policyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    policyDialogShowing = false;
                    GuideHelper.Companion.showGuide(LauncherActivity.this);
                }
            });
            policyDialog.show();
            policyDialogShowing = true;
            // Cleared right after showing, so on later launches only the policy-accepted flag
            // decides whether the dialog reappears.
            PrefsHelper.open(appContext, "global_config").putBoolean2("global_key_first_enter_main", false);
        } else {
            requestStartupPermissions();
            GuideHelper.Companion.showGuide(this);
        }

        // Created before any click can reach onClick, which relies on it to check for denied
        // permissions.
        permissionHelper = new StartupPermissionHelper(this, permissionCallback);

        iconView = findViewById(R.id.iv_icon);
        launchButton = findViewById(R.id.btn_launch);
        defaultRadio = findViewById(R.id.tv_def_default);
        radio320 = findViewById(R.id.tv_def_320);

        welcomeLayout = findViewById(R.id.layout_welcome);
        timeLayout = findViewById(R.id.layout_time);
        timeText = findViewById(R.id.tv_time);
        dayText = findViewById(R.id.tv_day);

        // Each option gets its own drawable instance with 16 dp bounds; setCompoundDrawables draws
        // with the bounds as set, unlike the intrinsic-bounds variant.
        Drawable drawableDefinitionSelector = getResources().getDrawable(R.drawable.drawable_definition_radio_selector);
        drawableDefinitionSelector.setBounds(0, 0, DensityUtil.dp2px(appContext, 16.0F), DensityUtil.dp2px(appContext, 16.0F));
        defaultRadio.setCompoundDrawables(drawableDefinitionSelector, null, null, null);
        Drawable definition320Selector = getResources().getDrawable(R.drawable.drawable_definition_radio_selector);
        definition320Selector.setBounds(0, 0, DensityUtil.dp2px(appContext, 16.0F), DensityUtil.dp2px(appContext, 16.0F));
        radio320.setCompoundDrawables(definition320Selector, null, null, null);
        // The default resolution starts selected, and onClick keeps exactly one of the two options
        // selected.
        defaultRadio.setSelected(true);
        radio320.setSelected(false);

        // 设置监听事件
        iconView.setOnClickListener(this);
        defaultRadio.setOnClickListener(this);
        radio320.setOnClickListener(this);
        launchButton.setOnClickListener(this);

        // Whether the osimg directory exists under the app's data directory decides between the
        // clock and welcome layouts; initVirtualSpaceFiles builds the system at the same path.
        File osImgDir = new File(getApplication().getApplicationInfo().dataDir + "/osimg");
        if (osImgDir.exists()) {
            timeLayout.setVisibility(View.VISIBLE);
            welcomeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.GONE);
            welcomeLayout.setVisibility(View.VISIBLE);
        }

        // 时钟相关
        handler.post(clockTicker);

        // Lets the @Subscribe methods below receive boot-stage messages; onDestroy unregisters.
        EventBus.getDefault().register(this);
        startSmtService();
        observeViewModel();
        reportLaunchClientStep();

    }

    /**
     * Asks for five runtime permissions through PermissionRequester; results are only logged,
     * except that a never-ask-again list is kept in deniedPermissions.
     */
    private void requestStartupPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CHANGE_WIFI_STATE};
        PermissionRequester.request(
                new PermissionRequestCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        Log.d(TAG, "failed permission request: " + deniedPermissions.toString());
                    }

                    @Override
                    public void onDeniedForever(List<String> permissionsAlwaysDeny) {
                        deniedPermissions = permissionsAlwaysDeny;
                        Log.d(TAG, "failed permission request(never ask again): " + permissionsAlwaysDeny.toString());
                    }

                    @Override
                    public void onGranted() {
                        Log.d(TAG, "Permission has been successfully requested!");
                    }
                },
                new ActivityPermissionHost(this),
                this,
                permissions);
    }

    private void observeViewModel() {
        // LiveData ignores a repeat observe call with the same observer and owner, so the re-add
        // in onResume does not double the dialog logic.
        viewModel.getInfoLiveData().observe(this, versionObserver);
        // Starts the ROM lookup whose result arrives through getRomLiveData below.
        viewModel.fetchRom(null);

        viewModel.getRomLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                onRomChanged((Rom) value);
            }

            public void onRomChanged(Rom rom) {
                // Null means no ROM to prepare, so the launcher stays open; otherwise control
                // passes to PrepareRomActivity and this screen finishes.
                if (rom == null) {
                    return;
                }
                Intent intent = new Intent(LauncherActivity.this, PrepareRomActivity.class);
                intent.putExtra("rom", rom);
                startActivity(intent);
                finish();
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                onStatusChanged((UserState) value);
            }

            public void onStatusChanged(UserState status) {
                // FAILED undoes what onClick did to the launch button so the user can try again,
                // and shows the task's message.
                if (status.getStatus() == TaskStatus.FAILED) {
                    if (LauncherActivity.this.loadingDialog != null) {
                        LauncherActivity.this.loadingDialog.dismiss();
                    }
                    launchButton.setText(getResources().getString(R.string.start_virtual_phone));
                    launchButton.setEnabled(true);
                    Toast.makeText(LauncherActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (status.getStatus() == TaskStatus.RUNNING) {
                    // The loading dialog is created on the first RUNNING state and not reshown
                    // while already visible.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(LauncherActivity.this);
                    }
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.showMessage(getResources().getString(R.string.please_wait));
                    }
                } else if (status.getStatus() == TaskStatus.SUCCESS) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The version observer is removed while paused and added again in onResume.
        viewModel.getInfoLiveData().removeObserver(versionObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.getInfoLiveData().observe(this, versionObserver);
        // The guide is shown only when the policy dialog is closed, FirstLaunchChecker accepts
        // this context and ProcessStateChecker reports no active process.
        if (!policyDialogShowing && new FirstLaunchChecker().check(appContext)
                && !ProcessStateChecker.Companion.getInstance(appContext).isActive()) {
            GuideHelper.Companion.showGuide(this);
        }
    }

    /**
     * Called before setContentView. From API 21 content is laid out behind a transparent status
     * bar with the light-status-bar flag; on API 19 and 20 the translucent-status flag is used;
     * older versions are unchanged.
     */
    @SuppressLint("NewApi")
    public void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Callback for StartupPermissionHelper: retry reopens its dialog, cancel closes this screen.
     */
    final StartupPermissionCallback permissionCallback = new StartupPermissionCallback() {
        @Override
        public void onRetry() {
            permissionHelper.showPermissionDialog();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the permission dialog, the virtual space cleaner, the pending clock tick and
        // the EventBus registration, so no tick or message reaches a destroyed activity.
        permissionHelper.dismissDialog();
        VirtualSpaceCleaner.Companion.release();
        handler.removeCallbacks(clockTicker);
        EventBus.getDefault().unregister(this);
    }

    /**
     * ASYNC mode runs each message on a pool thread, off the UI thread, so file copying, unzipping
     * and start steps do not block the screen; messages posted here are dispatched the same way.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventBusMessage(EventbusMessage message) throws InterruptedException {
        Log.i(TAG, message.message);
        // Boot chain: DOWNLOAD_ROOTFS prepares files, AFTER_UNZIP_ASSETS runs the post-unzip job,
        // INIT_VIRTUAL_SPACE leads to START_VIRTUAL_MACHINE, BOOT_INIT posts BOOT_ZYGOTE, which
        // posts START_FULL_ACTIVITY, which opens FullActivity.
        switch (message.code) {
            case DOWNLOAD_ROOTFS:
                // Starts the timer; the unzip duration logged at AFTER_UNZIP_ASSETS is measured
                // from this point.
                prevTimestamp = System.currentTimeMillis();
                initVirtualSpaceFiles();
                break;
            case AFTER_UNZIP_ASSETS:
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to unzip the asset files!", currentTimestamp - prevTimestamp));
                VirtualSpaceUtil.fixLink();
                SystemUtil.getInstance(LauncherActivity.this).afterUnzipJob(osImgPath);
                break;
            case INIT_VIRTUAL_SPACE:
                // Each later stage logs the gap since the previous stage, e.g. a previous stamp of
                // 5000 and a current one of 5800 logs 800 ms.
                prevTimestamp = currentTimestamp;
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to run after-unzip thread!", currentTimestamp - prevTimestamp));
                prepareVirtualSpace();
                break;
            case START_VIRTUAL_MACHINE:
                prevTimestamp = currentTimestamp;
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to init virtual space!!", currentTimestamp - prevTimestamp));
                SystemUtil.getInstance(this).startVirtualSpace(osImgPath);
                break;
            case BOOT_INIT:
                prevTimestamp = currentTimestamp;
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to run init process!!", currentTimestamp - prevTimestamp));
                EventBus.getDefault().post(new EventbusMessage(EventbusCode.BOOT_ZYGOTE, "BOOT_ZYGOTE"));
                break;
            case BOOT_ZYGOTE:
                prevTimestamp = currentTimestamp;
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to boot zygote!!", currentTimestamp - prevTimestamp));
                EventBus.getDefault().post(new EventbusMessage(EventbusCode.START_FULL_ACTIVITY, "START_FULL_ACTIVITY"));
                break;
            case START_FULL_ACTIVITY:
                prevTimestamp = currentTimestamp;
                currentTimestamp = System.currentTimeMillis();
                Log.i(TAG, String.format("It took %d ms to enter virtual machine!!", currentTimestamp - prevTimestamp));
                reportStatus(1, "首次启动虚拟系统成功");
                launchFullActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Every report goes through ReportManager with a fixed numeric code: 6000 here, 3000 for the
     * launch click and 1000 for client start.
     */
    private void reportStatus(int status, String message) {
        ReportManager.getInstance().reportStatus(this, 6000, status, message);
    }

    private void reportStartClickStep() {
        ReportManager.getInstance().reportEvent(this, 3000, "主界面首次点击启动虚拟手机按钮");
    }

    private void reportLaunchClientStep() {
        ReportManager.getInstance().reportEvent(this, 1000, "启动客户端");
    }

    private void initVirtualSpaceFiles() {
        // Sets the shared osImgPath and osImgFile before any later stage reads them.
        osImgPath = getApplication().getApplicationInfo().dataDir + "/osimg";
        VirtualSpaceUtil.setPackageName(getApplication().getApplicationInfo().packageName);
        osImgFile = new File(osImgPath);
        // Missing directory: copy rootfs.zip from assets and unzip only if the copy left a file.
        // Existing directory: skip extraction and post INIT_VIRTUAL_SPACE directly.
        if (!osImgFile.exists()) {
            VirtualSpaceUtil.setRootDir(osImgPath);
            copyRootfsFromAssets(osImgPath, this);
            if (new File(osImgPath + "/rootfs.zip").exists()) {
                VirtualSpaceUtil.unzipVirtualSpace(osImgPath, this);
            }
        } else {
            VirtualSpaceUtil.setRootDir(osImgPath);
            EventBus.getDefault().post(new EventbusMessage(EventbusCode.INIT_VIRTUAL_SPACE, "System is ready, so just init virtual space directly!"));
        }
    }

    private void copyRootfsFromAssets(String rootfsDir, Context context) {
        // An existing rootfs.zip is kept and not copied again; on any copy exception the partial
        // file is deleted, so the caller's exists check then skips unzipping.
        String rootFs = rootfsDir + "/rootfs.zip";
        File rootFsFile = new File(rootFs);
        if (!rootFsFile.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open("rootfs.zip");
                fos = new FileOutputStream(rootFsFile);
                byte[] buffer = new byte[1024];
                int len = -1;
                // read returns -1 at end of stream, and only the len bytes actually read are
                // written, e.g. a 2500-byte asset is written as 1024, 1024 and 452.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                rootFsFile.delete();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void prepareVirtualSpace() {
        // The size is computed before START_VIRTUAL_MACHINE is posted, because launchFullActivity
        // later reads the stored values.
        computeVmScreenSize();
        VirtualSpaceUtil.clearSocketData(osImgPath);
        EventBus.getDefault().post(new EventbusMessage(EventbusCode.START_VIRTUAL_MACHINE, "Start virtual space!"));
    }

    private void launchFullActivity() {
        // Writes the VM configuration under osImgPath before FullActivity starts, and finishes
        // afterwards so Back does not return here.
        VMCommonConfig.writeVMConfig(osImgPath);
        Intent it = new Intent(this, FullActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("h", vmHeight);
        bundle.putString("w", vmWidth);
        bundle.putFloatArray("scale", vmScale);
        it.putExtras(bundle);
        startActivity(it);
        finish();
    }

    private void computeVmScreenSize() {
        // Scale is full screen size over usable size on each axis, e.g. screen 1080x2340 with
        // usable 1080x2160 gives 1.0 and about 1.0833.
        int[] vmSize = ScreenUtil.getUsableScreenSize(this);
        vmWidth = String.valueOf(vmSize[0]);
        vmHeight = String.valueOf(vmSize[1]);
        float widthScale = (float) ScreenUtil.getScreenSize(this)[0] / vmSize[0];
        float heightScale = (float) ScreenUtil.getScreenSize(this)[1] / vmSize[1];
        vmScale = new float[]{widthScale, heightScale};
    }

    public static native int getbootanim();

    public native int check_gralloc_version();

    public native int zygote_mgr(String rootDir);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_launch) {
            launchButton.setText("正在启动...");
            launchButton.setEnabled(false);
            reportStartClickStep();

            // SCREEN is saved as 0 for the default option or 1 for the 320 option.
            if (defaultRadio.isSelected()) {
                PreferencesUtil.getInstance().saveParam("SCREEN", 0);
            } else if (radio320.isSelected()) {
                PreferencesUtil.getInstance().saveParam("SCREEN", 1);
            }

            // Denied permissions restore the button and reopen the permission dialog; otherwise
            // the ROM info download begins, and its status drives the button and the loading
            // dialog.
            if (permissionHelper.hasDeniedPermissions()) {
                launchButton.setText(getResources().getString(R.string.start_virtual_phone));
                launchButton.setEnabled(true);
                permissionHelper.showPermissionDialog();
            } else {
                permissionHelper.dismissDialog();
                viewModel.downloadRomInfo(this);
            }
        } else if (v.getId() == R.id.tv_def_default) {
            defaultRadio.setSelected(true);
            radio320.setSelected(false);
        } else if (v.getId() == R.id.tv_def_320) {
            defaultRadio.setSelected(false);
            radio320.setSelected(true);
        } else if (v.getId() == R.id.iv_icon) {

            // The icon opens ContainerActivity with page extra 1.
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("page", 1);
            startActivity(intent);
        }
    }

    private void startSmtService() {
        Intent intent = new Intent();
        // Named by class string inside this app's package, so this class needs no compile-time
        // reference to the service.
        intent.setComponent(new ComponentName(getPackageName(), "com.galtenor.kxqp.SmtServService"));
        startService(intent);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBusBackgroudMessage(EventbusMessage message) {

    }

    /**
     * Reposts itself every 1000 ms; hours are unpadded and minutes two-digit, e.g. 9:05, and
     * Date.getMonth is zero-based, hence the plus one.
     */
    Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            String time = String.format("%1$d:%2$02d", date.getHours(), date.getMinutes());
            timeText.setText(time);
            String day = date.getMonth() + 1 + "月" + date.getDate() + "日 星期" + weekdayNames[date.getDay()];
            dayText.setText(day);
            handler.postDelayed(this, 1000);
        }
    };
}
