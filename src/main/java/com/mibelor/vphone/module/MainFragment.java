/*
 * Drives the launcher screen that starts a virtual phone space. onViewReady reads first-run flags
 * from the "global_config" preferences, binds views, observes RomViewModel's version, rom and
 * task-state LiveData, and starts background loading. A launch, from the button or a quick-start
 * icon, goes through checkPermissionsAndLaunch and then handleRomUpdate, which starts the
 * installed space through RootFsInstaller, offers a rom update, or opens PrepareRomActivity; if
 * rom info has not arrived yet, launchPending makes applyRom resume the launch once it does. The
 * rom field is shared between background tasks and the UI thread, and handleRomDownload is
 * synchronized so its pre-download setup, guarded by romCheckPending, runs at most once. The
 * main-looper handler carries the clock, delayed popups and the guide, and onDestroy clears it.
 */
package com.mibelor.vphone.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.common.AppInfoUtil;
import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.PermissionPrefs;
import com.mibelor.vphone.dialog.AppUpdateDialog;
import com.mibelor.vphone.dialog.EasyPromptDialog;
import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.main.databinding.DialogPermissionGuideBinding;
import com.mibelor.vphone.model.ApkInfo;
import com.mibelor.vphone.model.ApkInfoWithDrawable;
import com.mibelor.vphone.module.innersetting.InnerSettingMainActivity;
import com.mibelor.vphone.module.mine.AntiListActivity;
import com.mibelor.vphone.open.StatisticEvent;
import com.mibelor.vphone.privacy.PermissionManagerActivity;
import com.mibelor.vphone.socket.ControllerService;
import com.mibelor.vphone.viewmodel.QuickAppItemViewModel;
import com.galtenor.kxqp.gs.dialog.LoadingDialog;
import com.galtenor.kxqp.gs.net.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmemex.xmaster.TaskStatus;
import com.ralmemex.xmaster.UserState;
import com.ralmemex.xmaster.adapter.layout.BaseFragment;
import com.ralmemex.xmaster.common.ActivateHelper;
import com.ralmemex.xmaster.common.CacheFileUtil;
import com.ralmemex.xmaster.common.ContainerActivity;
import com.ralmemex.xmaster.common.EmptyGestureListener;
import com.ralmemex.xmaster.common.QuickStartListController;
import com.ralmemex.xmaster.common.QuickStartTouchCallback;
import com.ralmemex.xmaster.common.ResolutionRepository;
import com.ralmemex.xmaster.common.RomViewModel;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.common.ScreenUtil;
import com.ralmemex.xmaster.common.SimpleGestureDetector;
import com.ralmemex.xmaster.common.ToastUtil;
import com.ralmemex.xmaster.common.UpdateManager;
import com.ralmemex.xmaster.common.VPhonePaths;
import com.ralmemex.xmaster.common.VersionInfo;
import com.ralmemex.xmaster.common.VersionUpdateDialog;
import com.ralmemex.xmaster.feedback.FirstLaunchChecker;
import com.ralmemex.xmaster.feedback.FloatBallWindow;
import com.ralmemex.xmaster.feedback.RomDownloader;
import com.ralmemex.xmaster.feedback.PrepareRomActivity;
import com.ralmemex.xmaster.db.entity.ResolutionBean;
import com.ralmemex.xmaster.db.entity.Rom;
import com.ralmemex.xmaster.statistics.StatisticsReporter;
import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.util.DensityUtil;
import com.ralmemex.xmaster.util.PreDownloadChecker;
import com.zero.support.app.DialogHelper;
import com.zero.support.core.callback.ResultCallback;
import com.zero.support.core.component.ComponentFactory;
import com.zero.support.core.component.Permissions;
import com.zero.support.core.task.ComponentResult;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainFragment extends BaseFragment {

    public static String TAG = MainFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance; set from vpnLauncher.isInstalled() in
     * loadVpnState and onResume, and read by shouldShowUpdate to choose the default stored rom
     * version code (7 when true, -1 when false).
     */
    public static boolean vpnRunning = false;
    private ImageView tipImage;
    private ImageView strategyIcon;
    private Button launchButton;
    /**
     * Latest rom info, written by applyRom on a background task and read on the UI thread by
     * launchWithCurrentRom; volatile so each thread sees the newest reference.
     */
    private volatile Rom rom;
    /**
     * True until handleRomDownload first gets past its early checks; it is cleared before the rest
     * of the setup, so the receiver registration and download start happen at most once, even when
     * that attempt then returns early.
     */
    private boolean romCheckPending = true;
    private TextView timeText;
    private TextView dayText;
    /**
     * Minute last drawn by the clock tick; -1 matches no real minute, so the first tick always
     * draws.
     */
    private int lastMinute = -1;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; background tasks
     * use it to hand view work back, and onDestroy removes all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View mainBackground;
    private Boolean installedFirstApp;
    private Boolean activatedFirstApp;
    private Boolean firstEnterMain;
    private TextView lockQuickStartText;
    /**
     * In-memory copy of the quick-start grid, mirrored to the QuickStartAppList file by
     * saveQuickStartApps; index 0 is the cell the guide highlights and onQuickStartClick launches.
     */
    private List<ApkInfoWithDrawable> quickStartApps = new ArrayList<>();
    private String baseDir;
    private RecyclerView appIconRecyclerView;
    private QuickStartListController quickStartAdapter;
    private Controller guideOverlay = null;
    /**
     * When false, the next checkAutoDownload only sets it back to true and skips its check that
     * one time.
     */
    private boolean resumeCheckEnabled = true;
    private LoadingDialog loadingDialog;
    private RomDownloader.DownloadCallback romDownloadListener;
    private RomDownloader romDownloader;
    /**
     * Registered on the activity by handleRomDownload and unregistered in onDestroy only if it was
     * created.
     */
    private NetworkChangeReceiver networkReceiver;
    private FrameLayout preDownloadLayout;
    private TextView preDownloadProgressText;
    private ProgressBar preDownloadProgress;
    private RootFsInstaller vpnLauncher;
    private RomViewModel viewModel;
    /**
     * When true, checkAutoDownload skips its first-launch check entirely.
     */
    private boolean skipAutoLaunch;
    /**
     * Created on the first forced update and reused afterwards, so repeated version emissions
     * refresh one dialog instead of stacking new ones.
     */
    private VersionUpdateDialog updateDialog;
    /**
     * Holds the hosting activity, set first in onViewReady; it serves as the context for
     * preferences, dialogs and the RootFsInstaller.
     */
    private Context appContext;

    /**
     * Setup order matters: appContext, viewModel and vpnLauncher are set before the IO tasks that
     * use them, and observeViewModel registers its observers before resetViewModel triggers the
     * rom and version fetch.
     */
    @Override
    public void onViewReady() {
        appContext = getActivity();
        viewModel = ViewModelProviders.of(this).get(RomViewModel.class);
        vpnLauncher = RootFsInstaller.getInstance(appContext, rootFsListener);
        PrefsHelper prefsHelper = PrefsHelper.open(getActivity(), "global_config");
        // loadVpnState is handed to TaskExecutor.executeIo and reads vpnLauncher, which is why
        // vpnLauncher is created on the line above.
        TaskExecutor.executeIo(this::loadVpnState);
        activatedFirstApp = prefsHelper.getBoolean("global_key_activate_the_first_app", false);
        installedFirstApp = prefsHelper.getBoolean("global_key_install_the_first_app", false);
        firstEnterMain = prefsHelper.getBoolean("global_key_first_enter_main", true);
        ImageView appIconView = (ImageView) findView(R.id.iv_icon);
        tipImage = (ImageView) findView(R.id.image_view_tip);
        launchButton = (Button) findView(R.id.btn_launch);
        strategyIcon = (ImageView) findView(R.id.iv_strategy);
        ImageView logoView = (ImageView) findView(R.id.iv_main_logo);
        TextView contentTextView = (TextView) findView(R.id.tv_main_text_content);
        mainBackground = findView(R.id.main_background);
        timeText = (TextView) findView(R.id.tv_time);
        dayText = (TextView) findView(R.id.tv_day);
        preDownloadLayout = (FrameLayout) findView(R.id.preDownloadFrameLayout);
        preDownloadProgress = (ProgressBar) findView(R.id.progressBarPreDownload);
        preDownloadProgressText = (TextView) findView(R.id.textViewProgress);
        preDownloadLayout.setVisibility(View.GONE);
        lockQuickStartText = (TextView) findView(R.id.lockQuickStartTextView);
        appIconRecyclerView = (RecyclerView) findView(R.id.appIconRecycleView);
        // Before any app is installed, the intro text and logo are set here; the visibility block
        // below decides whether they are shown.
        if (!installedFirstApp) {
            contentTextView.setText(R.string.main_text_content);
            logoView.setImageResource(R.drawable.ic_main_logo);
        }
        observeViewModel();
        TaskExecutor.executeIo(this::resetViewModel);
        // firstEnterMain defaults to true: the first visit shows the tip animation and stores
        // false, so every later visit skips the tip and schedules the delayed popup instead.
        if (!firstEnterMain) {
            scheduleDelayedPopup();
        }
        if (!firstEnterMain) {
            mainBackground.setVisibility(View.GONE);
        } else {
            showTipAnimation();
            prefsHelper.putBoolean2("global_key_first_enter_main", false);
        }
        if (installedFirstApp) {
            timeText.setVisibility(View.VISIBLE);
            dayText.setVisibility(View.VISIBLE);
            appIconRecyclerView.setVisibility(View.VISIBLE);
            lockQuickStartText.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
            initQuickStart();
        } else {
            timeText.setVisibility(View.GONE);
            dayText.setVisibility(View.GONE);
            appIconRecyclerView.setVisibility(View.GONE);
            lockQuickStartText.setVisibility(View.GONE);
            contentTextView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }
        // The one-second delay is for UI timing only; showAntiDroppingTips checks its own
        // preference flag so the tip appears once.
        if (activatedFirstApp) {
            handler.postDelayed(this::showAntiDroppingTips, 1000);
        }
        appIconView.setOnClickListener(this);
        strategyIcon.setOnClickListener(this);
        launchButton.setOnClickListener(this);
        startSmtService();
        StatisticsReporter.getInstance().reportEvent(appContext, 1000, "启动客户端");
        // A tap on the empty main area leaves quick-start edit mode.
        findView(R.id.main).setOnClickListener(v -> {
            dismissAppMenu(v);
        });

    }

    /**
     * Runs through executeIo: records whether the root filesystem is installed, seeds the
     * resolution table if it is empty, and clears the gameCenterFirstStart flag on its first run.
     */
    private void loadVpnState() {
        vpnRunning = vpnLauncher.isInstalled();
        initResolution();
        PrefsHelper p = PrefsHelper.open(getActivity(), "extractInfo");
        boolean gameCenterFirstStart = p.getBoolean("gameCenterFirstStart", true);
        if (gameCenterFirstStart) {
            p.putBoolean2("gameCenterFirstStart", false);
        }
    }

    private void resetViewModel() {
        viewModel.downloadRomInfo(appContext);
        viewModel.fetchRom(null);
    }


    private void dismissAppMenu(View v) {
        if (quickStartAdapter != null && quickStartAdapter.isEditMode()) {
            quickStartAdapter.exitEditMode();
        }
    }

    private void scheduleDelayedPopup() {
        handler.postDelayed(this::showAdvertisement, 1500);
    }

    private void showAdvertisement() {
        if (getActivity() != null) {
            ActivateHelper.INSTANCE.activate(getActivity());
        }
    }

    /**
     * Called from initMainContent through executeIo, but every tick runs on the main-looper
     * handler, so the views are only touched on the UI thread; the tick reposts itself every 1000
     * ms until onDestroy clears the handler.
     */
    private void startClock() {
        String[] monthNames = getResources().getStringArray(R.array.months_name);
        String[] dayNames = getResources().getStringArray(R.array.week_days_name);
        String daysSuffix = getString(R.string.days);
        Calendar calendar = Calendar.getInstance();
        // Refreshes the clock every second, redrawing only when the minute changes
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                calendar.setTimeInMillis(System.currentTimeMillis());
                int currentMinute = calendar.get(Calendar.MINUTE);
                if (lastMinute != currentMinute) {
                    // Example: at 09:05 the hour 9 and minute 5 format as "09:05".
                    timeText.setText(String.format(Locale.ENGLISH, "%1$02d:%2$02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                    // Calendar.MONTH is 0-based, so it indexes monthNames directly, while
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one; the day of month
                    // is passed as the format argument for any placeholder in the joined resource
                    // strings.
                    dayText.setText(String.format(Locale.ENGLISH, monthNames[calendar.get(Calendar.MONTH)] + daysSuffix + dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1], calendar.get(Calendar.DAY_OF_MONTH)));
                }
                lastMinute = currentMinute;
                handler.postDelayed(this, 1000);
            }
        };
        handler.post(tick);
    }

    /**
     * The file read and Gson parse run through executeIo; loadQuickStartList posts the view wiring
     * back to the UI thread.
     */
    private void initQuickStart() {
        TaskExecutor.executeIo(this::initMainContent);
    }
    private void initMainContent() {
        startClock();
        loadQuickStartList();
    }

    /**
     * Gson returns null for a missing or empty file, in which case nothing is added from disk.
     */
    private void loadQuickStartList() {
        baseDir = VPhonePaths.Companion.getBaseDir(appContext);
        String json = CacheFileUtil.readFileContent(baseDir + "/QuickStartAppList");
        List<ApkInfo> apks = new Gson().fromJson(json, new TypeToken<List<ApkInfo>>() {
        }.getType());
        if (apks != null) {
            for (ApkInfo apk : apks) {
                ApkInfoWithDrawable apkInfoWithDrawable = new ApkInfoWithDrawable(appContext, apk);
                // Skip entries whose stored icon could not be loaded
                if (apkInfoWithDrawable.drawable != null || apkInfoWithDrawable.imagePath == null) {
                    quickStartApps.add(new ApkInfoWithDrawable(appContext, apk));
                }
            }
        }
        if (quickStartApps == null) {
            quickStartApps = new ArrayList<>();
        }
        // An empty list gets one blank entry, whose packageName is null, so the grid has a cell at
        // position 0 for the guide to highlight.
        if (quickStartApps.size() <= 0) {
            quickStartApps.add(new ApkInfoWithDrawable());
        }
        // Writing the filtered list back removes entries whose icons failed to load from the file
        // as well.
        saveQuickStartApps(quickStartApps, baseDir);
        quickStartAdapter = new QuickStartListController(getActivity(), appIconRecyclerView, quickStartApps);
        quickStartAdapter.registerHolder(QuickAppItemViewModel.class, new QuickAppItemViewModel.QuickAppViewHolder());
        quickStartAdapter.setListener((packageName) -> {
            launchQuickStartApp(packageName);
        });
        // RecyclerView setup must happen on the UI thread, so it is posted to the main-looper
        // handler.
        handler.post(this::setupRecyclerView);
    }

    /**
     * Stores the chosen package on vpnLauncher, then follows the same permission and launch path
     * as the launch button.
     */
    private void launchQuickStartApp(String packageName) {
        Log.d(tag, "QuickStart： " + packageName);
        vpnLauncher.setQuickStartApp(packageName);
        checkPermissionsAndLaunch();
    }

    /**
     * Three-column grid with ItemTouchHelper for item moves; a single tap in edit mode only exits
     * edit mode and consumes the tap, so it does not also launch an app.
     */
    private void setupRecyclerView() {
        appIconRecyclerView.setAdapter(quickStartAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(appContext, 3);
        appIconRecyclerView.setLayoutManager(gridLayoutManager);
        new ItemTouchHelper(new QuickStartTouchCallback(quickStartAdapter)).attachToRecyclerView(appIconRecyclerView);
        SimpleGestureDetector gestureDetector = new SimpleGestureDetector(requireActivity(), new EmptyGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (quickStartAdapter.isEditMode()) {
                    quickStartAdapter.exitEditMode();
                    return true;
                }
                return super.onSingleTapUp(e);
            }
        });
        appIconRecyclerView.setOnTouchListener((v, event) -> {
            return onRecyclerTouch(gestureDetector, v, event);
        });
        lockQuickStartText.setOnClickListener(this::openInnerSetting);
        // The 500 ms delay gives the grid time to lay out, since findViewByPosition(0) returns
        // null for a view that is not laid out yet.
        handler.postDelayed(() -> {
            showQuickStartGuide(gridLayoutManager);
        }, 500);
    }

    /**
     * Only touches on the grid itself are fed to the gesture detector; returning false otherwise
     * lets normal handling continue.
     */
    private boolean onRecyclerTouch(SimpleGestureDetector gestureDetector, View v, MotionEvent event) {
        if (v == appIconRecyclerView) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    private void openInnerSetting(View view) {
        startActivity(new Intent(requireActivity(), InnerSettingMainActivity.class));
        Log.e(tag, "loadQuickStartAppView: ");
    }


    /**
     * setShowCounts(1) under the "quickStartGuide" label limits the guide to one showing; tapping
     * the highlighted first cell launches that app through onQuickStartClick.
     */
    private void showQuickStartGuide(GridLayoutManager gridLayoutManager) {
        HighlightOptions guideOptions = new HighlightOptions.Builder()
                .setOnClickListener(this::onQuickStartClick).build();
        guideOverlay =
                NewbieGuide.with(getActivity())
                        .setLabel("quickStartGuide")
                        .setShowCounts(1)
                        .addGuidePage(GuidePage.newInstance()
                                .addHighLight(gridLayoutManager.findViewByPosition(0), guideOptions)
                                .setLayoutRes(R.layout.view_quick_start_guide)).show();
    }

    /**
     * The blank placeholder has a null packageName, so tapping it does nothing and leaves the
     * guide open.
     */
    private void onQuickStartClick(View view) {
        if (quickStartApps.get(0).packageName == null) {
            return;
        }
        vpnLauncher.setQuickStartApp(quickStartApps.get(0).packageName);
        checkPermissionsAndLaunch();
        if (guideOverlay != null) {
            guideOverlay.remove();
        }
    }

    /**
     * Converts each entry back to ApkInfo, which drops the loaded drawable, and overwrites the
     * whole file with the list in its current order.
     */
    private void saveQuickStartApps(List<ApkInfoWithDrawable> apkList, String baseDir) {
        if (apkList != null) {
            List<ApkInfo> list = new ArrayList<>();
            for (ApkInfoWithDrawable apkInfoWithDrawable : apkList) {
                ApkInfo apkInfo = new ApkInfo(apkInfoWithDrawable);
                list.add(apkInfo);
            }
            CacheFileUtil.saveListToFile(list, baseDir + "/QuickStartAppList");
        }
    }

    /**
     * Needs baseDir and quickStartAdapter, both set by loadQuickStartList; the package is looked
     * up in the installed-apps list file and, if found, prepended at index 0 both in memory and in
     * the adapter, then saved; if the file is missing or the package is absent, nothing changes.
     */
    public void onAppInstalled(String packageName) {
        String json = CacheFileUtil.readFileContent(baseDir + "/InstallAppListDirectory/InstallAppList");
        List<ApkInfo> apks = new Gson().fromJson(json, new TypeToken<List<ApkInfo>>() {
        }.getType());
        if (apks == null) {
            return;
        }
        ApkInfoWithDrawable quickStartApp = null;
        for (ApkInfo apk : apks) {
            if (packageName.equals(apk.packageName)) {
                quickStartApp = new ApkInfoWithDrawable(appContext, apk);
                break;
            }
        }
        if (quickStartApp != null) {
            quickStartApps.add(0, quickStartApp);
            quickStartAdapter.addApp(quickStartApp);
            saveQuickStartApps(quickStartApps, baseDir);
        }
        Log.d(tag, "handleData all apks: " + quickStartApps.size());
    }

    /**
     * Moves the tip down by 30% of its own height in one-second passes; REVERSE with a repeat
     * count of 6 gives seven passes in total, alternating down and back. Both views route clicks
     * to onClick, which hides the tip.
     */
    private void showTipAnimation() {
        mainBackground.setVisibility(View.VISIBLE);
        tipImage.setVisibility(View.VISIBLE);
        mainBackground.setOnClickListener(this);
        tipImage.setOnClickListener(this);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.3f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(6);
        tipImage.startAnimation(animation);
    }

    private void hideTipAnimation() {
        tipImage.clearAnimation();
        tipImage.setVisibility(View.GONE);
        mainBackground.setVisibility(View.GONE);
    }

    /**
     * Seeds the table only when it is empty: the current usable screen size with the device dpi,
     * plus a fixed 720x1280 at 320 dpi; it stores select index 1 and a display string built from
     * the screen entry, for example "1080*2340" for a 1080 by 2340 screen.
     */
    private void initResolution() {
        ResolutionRepository resolutionRepository = new ResolutionRepository(appContext);
        List<ResolutionBean> beans = resolutionRepository.getAll();
        if (beans.size() == 0) {
            int width = ScreenUtil.getUsableScreenSize(getActivity())[0];
            int height = ScreenUtil.getUsableScreenSize(getActivity())[1];
            int dpi = ScreenUtil.getDpi();
            ResolutionBean defaultResolution = new ResolutionBean(width, height, dpi);
            ResolutionBean recommentBean = new ResolutionBean(720, 1280, 320);
            resolutionRepository.insert(new ResolutionBean[]{defaultResolution});
            resolutionRepository.insert(new ResolutionBean[]{recommentBean});
            PrefsHelper prefsHelper = PrefsHelper.open(appContext, "virtual_phone_1");
            prefsHelper.putInt2("vphone_resolution_select_index", 1);
            prefsHelper.putString2("vphone_resolution_select_display", defaultResolution.width + "*" + defaultResolution.height);
        }
    }

    /**
     * The preference flag is set right after posting, so the tip appears at most once; posting to
     * strategyIcon lets it run after the icon is measured.
     */
    private void showAntiDroppingTips() {
        boolean showedAntiDropping = PrefsHelper.open(appContext, "global_config").getBoolean("global_key_showed_anti_dropping_tips", false);
        if (!showedAntiDropping && strategyIcon != null) {
            strategyIcon.post(this::showPopTip);
            PrefsHelper.open(appContext, "global_config").putBoolean2("global_key_showed_anti_dropping_tips", true);
        }
    }

    /**
     * The vertical offset is the icon height converted by DensityUtil.pxToDp plus the 15 radius;
     * for example, if the conversion yields 24, the toast sits 39 below the top edge, 8 in from
     * the end.
     */
    private void showPopTip() {
        float tipViewY = strategyIcon.getHeight();
        float tipViewPadding = 8;
        float radius = 15;
        float top = DensityUtil.pxToDp(appContext, tipViewY);
        ToastUtil.showToast(appContext, View.inflate(appContext, R.layout.pop_top_tip, null), Gravity.END | Gravity.TOP, tipViewPadding, radius + top);
    }


    private void checkPermissionsAndLaunch() {
        Log.d(tag, "requireVPNeedPermissions");
        String[] permission = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO
        };
        // The guide appears only while permission prompts are enabled and either location or audio
        // permission is missing or FirstLaunchChecker.check returns false.
        boolean needShowGuide = PermissionPrefs.isRequestPermissionEnabled() && (!Permissions.isGranted(requireActivity(), permission) || !new FirstLaunchChecker().check(appContext));
        if (needShowGuide) {

            PermissionGuideDialog dialog = new PermissionGuideDialog(new DialogHelper.DialogBuilder().setMessageResId(R.string.permission_paragraph_5));
            ComponentFactory.obtain(requireActivity())
                    .dispatch(dialog)
                    .subscribe(new ResultCallback<ComponentResult>() {
                       @Override
                       public void onResult(ComponentResult event) {
                           // Ticking the checkbox disables future prompts whichever button is
                           // pressed; the positive button opens the permission manager without
                           // launching, and the negative one continues the launch.
                           if (((PermissionGuideDialog) event.getComponent()).checked) {
                               PermissionPrefs.disableRequestPermission();
                           }
                           if (event.isPositive()) {
                               startActivity(new Intent(requireActivity(), PermissionManagerActivity.class));
                           } else {
                               launchWithCurrentRom();
                           }
                           event.dismiss();
                       }
                     });
        } else {
            launchWithCurrentRom();
        }
    }

    /**
     * Reads the volatile rom field once, so the decision below works on a single snapshot, which
     * may be null.
     */
    private void launchWithCurrentRom() {
        handleRomUpdate(rom);
    }

    /**
     * Synchronized because applyRom calls it from background tasks. It returns with no effect for
     * a null rom, when pre-download is not allowed, or when the root filesystem is already
     * installed; only after those checks does it consume romCheckPending.
     */
    private synchronized void handleRomDownload(Rom value) {
        if (value == null) {
            return;
        }
        if (!PreDownloadChecker.canPreDownload(getActivity())) {
            return;
        }
        if (vpnLauncher.isInstalled()) {
            return;
        }
        if (romCheckPending) {
            romCheckPending = false;
            final FragmentActivity p = getActivity();
            if (p == null) {
                return;
            }

            // A pre-download that already finished only shows 100% and skips the receiver and the
            // download.
            if (getActivity() != null && PrefsHelper.open(getActivity(), "global_config").getBoolean("pre_download_rom_status", false)) {
                handler.post(this::showPreDownloadDone);
                return;
            }
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            p.registerReceiver(networkReceiver, filter);
            romDownloader = RomDownloader.Companion.getOrCreate(p);
            handler.post(this::showPreDownloadStart);
            RomDownloader.DownloadCallback callback = romDownloadListener = new RomDownloader.DownloadCallback() {
                @Override
                public void onRomUpdated(final Rom rom) {
                    // Progress views are updated through runOnUiThread, so the callback's own
                    // thread does not matter.
                    p.runOnUiThread(() -> renderProgress(rom));
                }

                private void renderProgress(Rom rom) {
                    switch (rom.getStatus()) {
                        case DOING:
                            // An offset beyond the size is reset to 0 to keep the percentage
                            // within 0..100; for example, 50 MB of 200 MB shows 25%.
                            rom.setDownloadOffset(rom.getDownloadOffset() > rom.getSize() ? 0 : rom.getDownloadOffset());
                            int progress = (int) (rom.getDownloadOffset() * 100f / rom.getSize());
                            preDownloadProgress.setProgress(progress);
                            preDownloadProgressText.setText(String.format(Locale.ENGLISH, "%d%%", progress));
                            break;
                        case DONE:
                            preDownloadProgress.setProgress(100);
                            preDownloadProgressText.setText(String.format(Locale.ENGLISH, "%d%%", 100));
                            break;
                        default:
                            break;
                    }
                }
            };
            romDownloader.download(value, callback);
        }
    }

    private void showPreDownloadDone() {
        preDownloadLayout.setVisibility(View.VISIBLE);
        preDownloadProgress.setProgress(100);
        preDownloadProgressText.setText(String.format(Locale.ENGLISH, "%d%%", 100));
    }

    private void showPreDownloadStart() {
        preDownloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a newer version marked forced shows the dialog; a newer optional version is ignored
     * here, and each emission refreshes the dialog's contents.
     */
    private final Observer<VersionInfo> versionObserver = new Observer<VersionInfo>() {
        @Override
        public void onChanged(VersionInfo versionInfo) {
            if (versionInfo == null) {
                return;
            }
            if (versionInfo.getVersionCode() > AppInfoUtil.getVersionCode(appContext)) {
                if (versionInfo.isForce()) {
                    if (updateDialog == null) {
                        updateDialog = new VersionUpdateDialog(appContext, versionInfo);
                    }
                    if (!updateDialog.isShowing()) {
                        updateDialog.show();
                    }
                    updateDialog.updateVersionInfo(versionInfo);
                }
            }
        }
    };


    /**
     * The fragment is the lifecycle owner, so the observers stop when it is destroyed; the version
     * observer is also removed and re-added in onPause and onResume.
     */
    private void observeViewModel() {
        viewModel.getInfoLiveData().observe(this, versionObserver);
        viewModel.getRomLiveData().observe(this, this::onRomChanged);
        viewModel.getStateLiveData().observe(this, this::onStatusChanged);
    }

    /**
     * applyRom reads and writes preferences and may start the download, so it is handed to
     * executeIo.
     */
    private void onRomChanged(final Rom r) {
       TaskExecutor.executeIo(() -> applyRom(r));
    }

    /**
     * A null value restores the last rom cached as JSON, and a parse failure is only logged,
     * keeping the current field. A real value replaces the cache, and if a launch was waiting on
     * rom info, it resumes through openRomActivity.
     */
    private void applyRom(final Rom rom) {
        if (rom == null) {
            // Fall back to the last rom info cached in preferences
            String json = PrefsHelper.open(appContext, "global_config").getString("global_key_rom_info", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    this.rom = new Gson().fromJson(json, Rom.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.rom = rom;
            PrefsHelper.open(appContext, "global_config").putString2("global_key_rom_info", rom.toJson().toString());
            if (launchPending) {
                openRomActivity(this.rom, false);
            }
        }
        handleRomDownload(this.rom);
    }

    /**
     * FAILED closes the loading dialog and re-enables the launch button with an error toast,
     * RUNNING shows one shared loading dialog, and SUCCESS closes it; any other status is ignored.
     */
    private void onStatusChanged(UserState userState) {
        if (userState.getStatus() == TaskStatus.FAILED) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            launchButton.setText(getResources().getString(R.string.start_virtual_space));
            launchButton.setEnabled(true);
            Toast.makeText(appContext, userState.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (userState.getStatus() == TaskStatus.RUNNING) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(appContext);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.showMessage(getResources().getString(R.string.please_wait));
            }
        } else if (userState.getStatus() == TaskStatus.SUCCESS) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Once installation finishes it launches space 1, and once the space is launched it finishes
     * the hosting activity.
     */
    final RootFsInstaller.RootFsListener rootFsListener = new RootFsInstaller.RootFsListener() {
        @Override
        public void onInstallDone() {
            vpnLauncher.launchSpace(1);
        }

        @Override
        public void onLaunched() {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onStage(int stage) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // observeViewModel is called only from onViewReady. onResume adds this observer back.
        viewModel.getInfoLiveData().removeObserver(versionObserver);
    }

    @Override
    public void onResume() {
        // Re-adds the observer removed in onPause, refreshes vpnRunning and runs the auto-launch
        // check one second later.
        super.onResume();
        viewModel.getInfoLiveData().observe(this, versionObserver);
        vpnRunning = vpnLauncher.isInstalled();
        handler.postDelayed(this::checkAutoDownload, 1000);
    }

    /**
     * When the first-launch check passes and the float ball is not showing,
     * ActivateHelper.activateIfVip is called.
     */
    private void checkAutoDownload() {
        if (!resumeCheckEnabled) {
            resumeCheckEnabled = true;
            return;
        }
        if (!skipAutoLaunch) {
            FirstLaunchChecker checker = new FirstLaunchChecker();
            boolean shouldAutoLaunch = checker.check(appContext);
            if (shouldAutoLaunch && !FloatBallWindow.Companion.getInstance(appContext).isShowing()) {
                ActivateHelper.INSTANCE.activateIfVip(appContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver only if handleRomDownload registered one, and removing every
        // handler callback also stops the self-posting clock tick.
        super.onDestroy();
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
        UpdateManager.INSTANCE.clearDisposables();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_launch) {
            hideTipAnimation();
            StatisticsReporter.getInstance().reportEvent(appContext, 3000,
                    "主界面首次点击启动虚拟空间按钮");
            checkPermissionsAndLaunch();
        } else if (v.getId() == R.id.iv_icon) {
            Intent intent = new Intent(appContext, ContainerActivity.class);
            intent.putExtra("page", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.image_view_tip || v.getId() == R.id.main_background) {
            hideTipAnimation();
        } else if (v.getId() == R.id.iv_strategy) {
            openAntiList();
        }
    }

    private void openAntiList() {
        startActivity(new Intent(requireActivity(), AntiListActivity.class));
    }

    // Set when a launch was requested before rom info was available
    private boolean launchPending;
    /**
     * Installed with no rom info, or with no newer rom, starts the space; installed with a newer,
     * not-dismissed rom shows the update dialog; not installed goes to openRomActivity, which also
     * handles a null rom.
     */
    private void handleRomUpdate(Rom rom) {
        boolean installed = vpnLauncher.isInstalled();
        if (rom == null && installed) {
            showLowMemoryOrStart();
            return;
        }
        if (installed) {
            if (shouldShowUpdate(rom)) {
                showUpdateDialog(rom);
            } else {
                showLowMemoryOrStart();
            }
        } else {
            openRomActivity(rom, false);
        }
    }


    /**
     * With critically low storage the warning is posted to the main thread, and its confirm button
     * still starts the space.
     */
    private void showLowMemoryOrStart() {
        if (vpnLauncher.isStorageCritical()) {
            TaskExecutor.postToMain(this::showLowMemoryDialog);
        } else {
            startVirtualSpace();
        }
    }

    private void showLowMemoryDialog() {
        EasyPromptDialog dialog = new EasyPromptDialog(requireActivity());
        dialog.show();
        dialog.setCancelText(null);
        dialog.setTitleText(getString(R.string.dialog_low_title));
        dialog.setConfirmText(getString(R.string.dialog_low_confirm));
        dialog.setContentText(getString(R.string.dialog_low_message));
        dialog.setConfirmAction(new Runnable() {
            @Override
            public void run() {
                StatisticEvent st = new StatisticEvent(27000,
                        "内存不足，点击我知道了");
                ControllerService.getDefault().sendSimpleStatistics(1, st.eventId, st.toString());
                startVirtualSpace();
            }
        });
    }

    /**
     * The button is disabled only when launchSpace reports success; onStatusChanged re-enables it
     * on FAILED.
     */
    private void startVirtualSpace() {
        if (vpnLauncher.launchSpace(1)) {
            launchButton.setText(R.string.starting);
            launchButton.setEnabled(false);
        }
    }

    /**
     * Example: with no stored version and vpnRunning true the default is 7, so a rom with version
     * code 8 shows the update unless "key_version_update_8_not_tips_again" is true.
     */
    private boolean shouldShowUpdate(Rom rom) {
        return rom.getVersionCode() > PrefsHelper.open(appContext, "global_config").getInt("global_key_rom_version_code", vpnRunning ? 7 : -1)
                && !PrefsHelper.open(appContext, "global_config").getBoolean(String.format(Locale.ENGLISH, "key_version_update_%d_not_tips_again", rom.getVersionCode()), false);
    }

    /**
     * Low storage shows the storage notice and stops. A null rom marks the launch as pending,
     * disables the button and requests rom info, so applyRom can call back here. Otherwise
     * PrepareRomActivity receives the rom and update flag, and the hosting activity finishes.
     */
    private void openRomActivity(Rom rom, boolean isUpdate) {
        if (vpnLauncher.isStorageLow()) {
            StatisticsReporter.getInstance().reportPage(appContext, "存储空间不足");
            showStorageWarning();
            return;
        }
        if (rom == null) {
            launchPending = true;
            launchButton.setText(R.string.starting);
            launchButton.setEnabled(false);
            viewModel.downloadRomInfo(appContext);
            return;
        }
        Intent intent = new Intent(appContext, PrepareRomActivity.class);
        intent.putExtra("rom", rom);
        intent.putExtra("update", isUpdate);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Accepting opens the rom preparation as an update, and ignoring starts the space normally
     * through the storage check.
     */
    private void showUpdateDialog(final Rom rom) {
        AppUpdateDialog appUpdateDialog = new AppUpdateDialog(appContext, rom, true);
        appUpdateDialog.setUpdateListener(new AppUpdateDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                openRomActivity(rom, true);
            }

            @Override
            public void onIgnore() {
                showLowMemoryOrStart();
            }
        });
        appUpdateDialog.show();
    }

    private void showStorageWarning() {
        TaskExecutor.postToMain(this::showStorageNoticeDialog);
    }

    /**
     * "Go clear" opens the storage settings, while "close" runs doNothing.
     */
    private void showStorageNoticeDialog() {
        PromptDialog.Companion.show(appContext,
                appContext.getString(R.string.storage_notice),
                appContext.getString(R.string.go_clear),
                appContext.getString(R.string.close_dialog),
                this::openStorageSettings, MainFragment::doNothing);
    }

    /**
     * Starting the intent is wrapped in a try block, so a device with no matching settings screen
     * only logs the exception.
     */
    private void openStorageSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doNothing() {

    }

    /**
     * wifiConnected starts false and the receiver acts only on changes. Because the connectivity
     * broadcast is sticky, registering with Wi-Fi already up reports a change at once and resumes
     * the download; registering without Wi-Fi reports no change, so no toast appears.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private boolean wifiConnected;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtil.isWifiConnected(context);
            boolean stateChanged = isConnected != wifiConnected;
            if (stateChanged) {
                wifiConnected = isConnected;
                if (isConnected) {
                    if (romDownloader != null) {
                        romDownloader.resumeDownload();
                    }
                } else {
                    Toast.makeText(context, R.string.no_wifi, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts a service in this app's own package by its class name.
     */
    private void startSmtService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(appContext.getPackageName(), "com.galtenor.kxqp.SmtServService"));
        appContext.startService(intent);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, leaving attachment to the
        // fragment framework.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_launcher, container, false);
    }

    /**
     * checked mirrors the "no more" checkbox and is read back by checkPermissionsAndLaunch from
     * the dispatched component; setCancelable(false) means back presses and outside taps do not
     * close the dialog, so one of the two buttons must be pressed.
     */
    private static class PermissionGuideDialog extends DialogHelper {

        protected PermissionGuideDialog(DialogBuilder builder) {
            super(builder);
        }

        private boolean checked;
        @Override
        protected Dialog createDialog(Activity context) {
            Dialog dialog = new Dialog(context) {
                DialogPermissionGuideBinding binding;
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_permission_guide, null, false);
                    setContentView(binding.getRoot());
                    // Clearing the decor background leaves only the inflated layout's own
                    // background visible.
                    getWindow().getDecorView().setBackground(null);
                    binding.messageText.setText(getMessage());
                    binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performClick(v, BUTTON_NEGATIVE);
                        }
                    });
                    binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performClick(v, BUTTON_POSITIVE);
                        }
                    });
                    binding.noMoreCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            checked = isChecked;
                        }
                    });
                    setCancelable(false);
                }
            };
            return dialog;
        }
    }

    public native int check_gralloc_version();

    public native int zygote_mgr(String arg8);

    public static native int getbootanim();
}
