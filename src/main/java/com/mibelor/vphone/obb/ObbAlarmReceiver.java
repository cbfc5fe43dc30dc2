/*
 * Reacts to any broadcast it receives by asking the expansion-file downloader library to start
 * ObbDownloaderService if a download is still needed. A failed lookup of its own package is only
 * printed.
 */
package com.mibelor.vphone.obb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbAlarmReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      DownloaderClientMarshaller.startDownloadServiceIfRequired(
          context
          , intent
          , ObbDownloaderService.class);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

}
