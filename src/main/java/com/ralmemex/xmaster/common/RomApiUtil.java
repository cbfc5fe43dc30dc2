/*
 * The single method reads one input from the global_config preferences and one from the app's
 * manifest, and appends both to the query string as plain integers.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.module.MainFragment;

/**
 * Builds the rom update url from the cached rom version code and the vplib_version meta-data.
 */
public class RomApiUtil {
    public static String getRomDownloadUrl(Context context) {
        final PrefsHelper prefSystemConfig = PrefsHelper.open(context, "global_config");
        // The fallback used when no version code is stored depends on MainFragment.vpnRunning at
        // call time.
        final int ROM_VERSION_CODE_DEFAULT = MainFragment.vpnRunning ? 7 : -1;
        final int romVersionCode = prefSystemConfig.getInt("global_key_rom_version_code", ROM_VERSION_CODE_DEFAULT);
        int vpLibVersion = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing key; only NameNotFoundException is caught, which
            // also leaves libVerCode at 0.
            vpLibVersion = appInfo.metaData.getInt("vplib_version");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both values are ints, so they need no URL encoding.
        String url = "https://api.rom-update.example/updateVersion/virtualPhone"
                + "?versionCode=" + romVersionCode
                + "&libVerCode=" + vpLibVersion
                ;
        Log.d("NetApiUtil", "getRomDownloadInfo:" + url);
        return url;
    }
}
