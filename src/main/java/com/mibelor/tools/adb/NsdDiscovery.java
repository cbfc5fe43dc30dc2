/*
 * Runs a DNS-SD discovery for one service type and publishes the outcomes to a LiveData. Each
 * found service is resolved and posted. A failed resolve or a lost service posts a success with a
 * null value, and a failed start posts an error. The started flag guards start() and stop(), so
 * repeated calls do nothing and the listener is registered at most once. Values come from NSD
 * callback threads through postValue, so observers get them on the main thread and may miss
 * intermediate ones.
 */
package com.mibelor.tools.adb;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mibelor.vphone.work.Response;

/**
 * Looks for a service type over NSD; results() gets each resolved service, and an empty response
 * when the service is lost.
 */
public class NsdDiscovery implements NsdManager.DiscoveryListener {
    private final NsdManager manager;
    private final String type;
    private final MutableLiveData<Response<NsdServiceInfo>> results = new MutableLiveData<>();
    /**
     * Cleared again when discovery fails to start, so a later start() can try again.
     */
    private boolean started;

    public NsdDiscovery(Context context, String type) {
        this.manager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.type = type;
    }

    public LiveData<Response<NsdServiceInfo>> results() {
        return results;
    }

    public void start() {
        if (!started) {
            started = true;
            manager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, this);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            manager.stopServiceDiscovery(this);
        }
    }

    @Override
    public void onServiceFound(NsdServiceInfo info) {
        // Each found service gets a fresh ResolveListener, because NsdManager rejects a listener
        // that is already in use.
        manager.resolveService(info, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                results.postValue(Response.success(null));
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                results.postValue(Response.success(serviceInfo));
            }
        });
    }

    @Override
    public void onServiceLost(NsdServiceInfo info) {
        results.postValue(Response.success(null));
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        started = false;
        results.postValue(Response.error(new IllegalStateException("discovery failed " + errorCode)));
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }
}
