package com.galtenor.kxqp.gs.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mibelor.vphone.work.NetworkStateObservable;

/**
 * The current connection, as NetworkStateObservable reads it: Wi-Fi, mobile or none.
 */
public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkStateObservable.getNetworkType(context) != -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkStateObservable.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        return NetworkStateObservable.getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
    }
}
