/*
 * Publishes the device's connection type as an observable Integer, set once at construction and
 * refreshed from connectivity broadcasts. The broadcast receiver is registered with the
 * application context the first time an observer is added. Each broadcast recomputes the type and
 * sets it only when it differs from the current value.
 */
package com.mibelor.vphone.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkStateObservable extends ExecutorObservable<Integer> {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                int networkType = getNetworkType(context);
                // The stored Integer is unboxed for the comparison, so repeated broadcasts of the
                // same type, such as wifi twice, produce no notification.
                if (getValue() != null && getValue() != networkType) setValue(networkType);
            }
        }
    };

    private boolean started;
    private Context context;

    public NetworkStateObservable(Context context) {
        this.context = context.getApplicationContext();
        setValue(getNetworkType(context));
    }

    /**
     * Yields TYPE_WIFI or TYPE_MOBILE for a connected network of that type and -1 otherwise: when
     * there is no connectivity service, no connected active network, or a connected network of
     * another type such as ethernet.
     */
    public static int getNetworkType(Context context) {
        // 获取手机的连接服务管理器，这里是连接管理器类
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return -1;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                //wifi
                return ConnectivityManager.TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                //mobile
                return ConnectivityManager.TYPE_MOBILE;
            }
        }
        return -1;   // Not Connected
    }


    @Override
    public synchronized void addObserver(Observer<Integer> observer) {
        super.addObserver(observer);
        // Under the synchronized method the flag registers the receiver once, however many
        // observers are added.
        if(!started){
            started = true;
            startListening();
        }

    }

    protected void startListening() {

        IntentFilter mFilter = new IntentFilter();
// add action
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, mFilter);
    }
}
