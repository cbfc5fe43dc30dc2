/*
 * Shows expansion-file download status and lets the user pause, resume or allow mobile-data
 * downloading. onCreate builds the views and a client stub, then asks the library to start
 * ObbDownloaderService with a PendingIntent that reopens this screen. The stub is connected in
 * onStart and disconnected in onStop. Once connected, onServiceConnected gives the service the
 * stub's Messenger, and the service then drives onDownloadStateChanged and onDownloadProgress. The
 * paused flag and the service proxy are shared by the button handlers and the state callback.
 */
package com.mibelor.vphone.obb;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.main.ResourceIds;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.mibelor.vphone.module.LauncherActivity;
import com.ralmemex.xmaster.statistics.StatisticsReporter;

/**
 * Shows expansion-file download progress reported by ObbDownloaderService. When state 5 arrives
 * and storage is sufficient, it hands over to LauncherActivity.
 */
public class ObbDownloaderActivity extends Activity implements IDownloaderClient {
  private ProgressBar progressBar;

  private TextView statusText;

  private TextView progressFractionText;

  private TextView progressPercentText;

  private TextView progressAverageSpeedText;

  private TextView progressTimeRemainingText;

  private View dashboardView;

  private View approveCellularView;

  /**
   * Mirrors the state last sent to or reported by the service; it decides whether the pause button
   * sends pause or continue.
   */
  private boolean paused;

  /**
   * Starts at 0, so the first setState call with any nonzero state updates the status text.
   */
  private int state;

  private Button pauseButton;

  // 负责管理下载服务的Stub
  private IStub downloaderStub;

  /**
   * Stays null until onServiceConnected runs; the pause and cellular buttons call it directly.
   */
  private IDownloaderService downloaderService;

  private void setState(int newState) {
    // Repeated states skip the text update.
    if (state != newState) {
      state = newState;
      statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
    }
  }


  private void setPaused(boolean paused) {
    this.paused = paused;
    int stringResourceID = paused ? ResourceIds.StringIds.text_button_resume : ResourceIds.StringIds.text_button_pause;
    pauseButton.setText(stringResourceID);
  }


  private void initViews() {
    // The stub routes service callbacks back to this activity; onStart and onStop connect and
    // disconnect it.
    downloaderStub = DownloaderClientMarshaller.CreateStub(ObbDownloaderActivity.this, ObbDownloaderService.class);

    // 初始化UI
    setContentView(ResourceIds.LayoutRes.main);
    progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progressBar);
    statusText = (TextView) findViewById(ResourceIds.ViewIds.statusText);
    progressFractionText = (TextView) findViewById(ResourceIds.ViewIds.progressAsFraction);
    progressPercentText = (TextView) findViewById(ResourceIds.ViewIds.progressAsPercentage);
    progressAverageSpeedText = (TextView) findViewById(ResourceIds.ViewIds.progressAverageSpeed);
    progressTimeRemainingText = (TextView) findViewById(ResourceIds.ViewIds.progressTimeRemaining);
    dashboardView = findViewById(ResourceIds.ViewIds.downloaderDashboard);
    approveCellularView = findViewById(ResourceIds.ViewIds.approveCellular);
    pauseButton = (Button) findViewById(ResourceIds.ViewIds.pauseButton);
    Button wifiSettingsButton = (Button) findViewById(ResourceIds.ViewIds.wifiSettingsButton);
    pauseButton.setOnClickListener(ObbDownloaderActivity.this::onPauseClicked);
    wifiSettingsButton.setOnClickListener(ObbDownloaderActivity.this::onWifiSettingsClicked);

    // 用户能够选择继续Obb的下载，即使用的是Cellularnet
    final Button resumeOnCell = (Button) findViewById(ResourceIds.ViewIds.resumeOverCellular);
    resumeOnCell.setOnClickListener(ObbDownloaderActivity.this::onResumeOverCellularClicked);
  }


  /**
   * 点击pauseButton的操作。
   */
  private void onPauseClicked(View view) {
    // Sends the opposite of the current state to the service, then flips the flag so the button
    // label names the next action.
    if (paused) {
      downloaderService.requestContinueDownload();
    } else {
      downloaderService.requestPauseDownload();
    }
    setPaused(!paused);
  }

  /**
   * 点击WifiSetting
   */
  private void onWifiSettingsClicked(View view) {
    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }


  /**
   * 继续使用cellularnet下载obb文件
   */
  private void onResumeOverCellularClicked(View view) {
    // The flag is set before the continue request is sent, and the prompt is hidden right away
    // without waiting for the service.
    downloaderService.setDownloadFlags(1);
    downloaderService.requestContinueDownload();
    approveCellularView.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 初始化View
    initViews();

    try {
      Intent launchIntent = getIntent();
      // The reopen intent targets this same class and copies the launch intent's action and
      // categories. NEW_TASK with CLEAR_TOP brings an existing instance forward instead of
      // stacking another.
      Intent intentToLaunchActivityFromNotification = new Intent(this, this.getClass());
      intentToLaunchActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intentToLaunchActivityFromNotification.setAction(launchIntent.getAction());
      if (launchIntent.getCategories() != null) {
        for (String category : launchIntent.getCategories()) {
          intentToLaunchActivityFromNotification.addCategory(category);
        }
      }

      // Build PendingIntent used to open this activity from
      // Notification
      PendingIntent pendingIntent = PendingIntent.getActivity(
          this,
          0,
          intentToLaunchActivityFromNotification,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // Request to start the download
      int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
          this,
          pendingIntent,
          ObbDownloaderService.class
      );
      // When no download is needed, the completed state is fed through onDownloadStateChanged, so
      // it takes the same path as a service callback.
      if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
        initViews();
      } else {
        onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
      }

    } catch (PackageManager.NameNotFoundException e) {
      Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
      e.printStackTrace();
    }
  }


  /**
   * 让downloaderService链接上来。
   */
  @Override
  protected void onStart() {
    // The null check covers the case where initViews has not created the stub. Connecting here and
    // disconnecting in onStop limits callbacks to the time the activity is started.
    if (null != downloaderStub) {
      downloaderStub.connect(this);
    }
    super.onStart();
  }

  /**
   * 停止下载进度的监听。
   */
  @Override
  protected void onStop() {
    if (null != downloaderStub) {
      downloaderStub.disconnect(this);
    }
    super.onStop();
  }


  @Override
  public void onServiceConnected(Messenger m) {
    // The proxy wraps the service's Messenger. Sending the stub's own Messenger back lets the
    // service push state and progress to this activity.
    downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
    downloaderService.onClientUpdated(downloaderStub.getMessenger());
  }

  @Override
  public void onDownloadStateChanged(int newState) {
    setState(newState);
    boolean showDashboard = true;
    boolean showCellularMessage = false;
    boolean paused = true;
    boolean indeterminate = true;

    // newState 为下载服务回调的状态码，未列出的状态保持上面的默认值
    switch (newState) {
      // States 1 to 3 keep the progress bar indeterminate but mark it running, so the button
      // offers pause.
      case 1:
      case 2:
      case 3:
        // 这几种状态将进度条设置成不确定状态，并且展示进度条
        paused = false;
        indeterminate = true;
        break;
      case 4:
        paused = false;
        indeterminate = false;
        break;
      case 5:
        // Low storage stops the hand-off. The dialog is shown, and the early return skips every
        // view update below, so the dashboard, progress bar and button keep their earlier state.
        if (RootFsInstaller.getInstance(this, null).isStorageLow()) {
          StatisticsReporter.getInstance().reportPage(this, "存储空间不足");
          showStorageDialog();
          return;
        }
        // The launcher starts and this activity finishes, yet the visibility and button updates
        // below still run on it.
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        finish();
        showDashboard = false;
        paused = false;
        indeterminate = false;
        break;
      case 7:
      case 12:
      case 14:
        paused = true;
        indeterminate = false;
        break;
      // States 8 and 9 replace the dashboard with the cellular approval view, whose button resumes
      // the download.
      case 8:
      case 9:
        showDashboard = false;
        paused = true;
        indeterminate = false;
        showCellularMessage = true;
        break;
      // These states hide both the dashboard and the cellular view, leaving neither visible.
      case 15:
      case 16:
      case 18:
      case 19:
        paused = true;
        showDashboard = false;
        indeterminate = false;
        break;
    }


    int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
    // Visibility is only written when it actually changes.
    if (dashboardView.getVisibility() != newDashboardVisibility) {
      dashboardView.setVisibility(newDashboardVisibility);
    }

    int cellMessageVisibility = showCellularMessage ? View.VISIBLE : View.GONE;
    if (approveCellularView.getVisibility() != cellMessageVisibility) {
      approveCellularView.setVisibility(cellMessageVisibility);
    }

    progressBar.setIndeterminate(indeterminate);

    // setPaused also relabels the button, so after these states it shows the resume text.
    setPaused(paused);
  }

  private void showStorageDialog() {
    // The first action opens the storage settings and the second runs noOp.
    PromptDialog.Companion.show(this, getString(ResourceIds.StringIds.storage_notice),
        getString(ResourceIds.StringIds.go_clear),
        getString(ResourceIds.StringIds.close_dialog),
        () -> openStorageSettings(),
        () -> noOp());
  }

  private static void noOp() {
  }

  private void openStorageSettings() {
    try {
      // If no activity handles this action, startActivity throws. The catch prints the error and
      // keeps this screen open.
      startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onDownloadProgress(DownloadProgressInfo progress) {
    progressAverageSpeedText.setText(getString(ResourceIds.StringIds.kilobytes_per_second,
        Helpers.getSpeedString(progress.mCurrentSpeed)));
    progressTimeRemainingText.setText(getString(ResourceIds.StringIds.time_remaining,
        Helpers.getTimeRemaining(progress.mTimeRemaining)));

    // Byte counts are long, but ProgressBar takes int. Shifting both values by 8 divides them by
    // 256, so a 2^32-byte total becomes a max of 16,777,216. Both values are scaled alike, so the
    // fraction is unchanged.
    progressBar.setMax((int) (progress.mOverallTotal >> 8));
    progressBar.setProgress((int) (progress.mOverallProgress >> 8));

    // Multiplying before dividing keeps integer precision. For example, 250 of 1000 gives 25000 /
    // 1000, which is 25%.
    progressPercentText.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");

    progressFractionText.setText(Helpers.getDownloadProgressString(progress.mOverallProgress,
        progress.mOverallTotal));

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
