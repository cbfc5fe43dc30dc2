/*
 * A screen that guides the user through wireless ADB pairing. It shows paired or unpaired content
 * from the view model's notification state, which PairingStore's paired status and the retry
 * button both set. It keeps notificationEnabled, bound into the layout, in step with whether the
 * "adb_pairing" channel can show notifications, and it starts the pairing service when
 * notifications become allowed while unpaired. One button opens the app's notification settings
 * and another opens developer settings, first starting PairingService if no instance is running.
 */
package com.mibelor.vphone.module.mine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.Observer;

import com.mibelor.tools.adb.Notifier;
import com.mibelor.tools.adb.PairingService;
import com.mibelor.tools.adb.PairingStatus;
import com.mibelor.tools.adb.PairingStore;
import com.mibelor.tools.adb.databinding.PairingTutorialBinding;
import com.mibelor.vphone.EventTracker;
import com.mibelor.vphone.privacy.TitleActivity;
import com.mibelor.vphone.work.Response;

public class PairingTutorialActivity extends TitleActivity {
  /**
   * Bound to the layout in onCreate. It starts false and changes only through
   * syncNotificationState.
   */
  ObservableBoolean notificationEnabled = new ObservableBoolean(false);
  PairingTutorialBinding binding;
  PairingTutorialViewModel viewModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = (PairingTutorialBinding) bindContentView(com.mibelor.tools.adb.R.layout.adb_pairing_tutorial_activity);
    setTitle(com.mibelor.vphone.main.R.string.mine_phandom);
    binding.setNotificationEnabled(notificationEnabled);
    viewModel = getViewModel(PairingTutorialViewModel.class);
    // Runs before the state observer is attached. If the view model value is still null, this only
    // updates the flag and does not start the service.
    syncNotificationState(isPairingNotificationEnabled());
    viewModel.getNotificationState().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        if (aBoolean) {
          binding.pairedContent.setVisibility(View.VISIBLE);
          binding.unpairedContent.setVisibility(View.GONE);
        } else {
          binding.pairedContent.setVisibility(View.GONE);
          binding.unpairedContent.setVisibility(View.VISIBLE);
        }
        syncNotificationState(isPairingNotificationEnabled());
      }
    });
    // The warning shows when the app is already paired or the service is running; otherwise the
    // layout's own visibility stays.
    if (PairingStatus.isPaired()) {
      binding.warningView.setVisibility(View.VISIBLE);
    } else if (PairingStatus.isServiceRunning()) {
      binding.warningView.setVisibility(View.VISIBLE);
    }
    binding.notificationSettingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        try {
          startActivity(intent);
          EventTracker.track(30001);
        } catch (ActivityNotFoundException ignore) {
        }
      }
    });
    binding.developerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.track(30009);
       Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
       // Skipped when PairingService reports a running instance, so a second start is not sent
       // before leaving for the settings screen.
       if (!PairingService.isRunning()) {
         startForegroundService(Notifier.startIntent(PairingTutorialActivity.this));
       }
       try {
         startActivity(intent);
       } catch (ActivityNotFoundException ignore) {
       }
      }
    });
    binding.retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        viewModel.setNotificationEnabled(false);
        EventTracker.track(30008);
      }
    });
    // A successful response sets the view model state to true, which shows the paired content; any
    // other response sets it to false.
    PairingStore.getInstance().pairedStatus().observe(this,new Observer<Response<String>>() {
        @Override
        public void onChanged(final Response<String> response) {
            if(response.isSuccess()) {
                EventTracker.track(30010);
                viewModel.setNotificationEnabled(true);
            }else{
                EventTracker.track(30011);
                viewModel.setNotificationEnabled(false);
            }
        }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    syncNotificationState(isPairingNotificationEnabled());
  }

  /**
   * Starts the service only when notifications are now allowed, the bound flag is still false and
   * the view model state is known to be false. For example, the user enables notifications in
   * settings and returns: aBoolean is true, the flag false and the state false, so the service
   * starts and the flag becomes true. Later calls skip the start because the flag is already true.
   */
  private void syncNotificationState(boolean aBoolean){
    Boolean value = viewModel.getNotificationState().getValue();
    if(aBoolean && !notificationEnabled.get() && value!=null && !value){
      startForegroundService(Notifier.startIntent(PairingTutorialActivity.this));
    }
    // Queries the system again rather than reusing aBoolean.
    notificationEnabled.set(isPairingNotificationEnabled());
  }

  private boolean isPairingNotificationEnabled() {
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationChannel channel = manager.getNotificationChannel("adb_pairing");
    // A missing "adb_pairing" channel counts as enabled. Only disabled app notifications or a
    // channel at IMPORTANCE_NONE give false.
    return manager.areNotificationsEnabled() && (channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE);
  }
}
