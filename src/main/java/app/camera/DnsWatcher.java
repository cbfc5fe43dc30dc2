/*
 * Tracks the device's DNS servers and reports changes to the native layer through DriverBridge
 * under a caller-supplied token. A network callback for cellular, Wi-Fi and VPN transports
 * re-resolves servers through DnsServers when link properties change on a connected network. It
 * pushes a new list only when one of the first two entries differs from the cache. getServers
 * fills the same cachedServers lazily, so it and the callback share that state. start stores the
 * token and registers the callback if none is active; stop clears a matching token and unregisters
 * the callback.
 */
package app.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.galtenor.vmlib.VirtualSpaceManager;
import com.galtenor.vmlib.driver.DriverBridge;

import logging.DnsServers;

public class DnsWatcher {
    public ConnectivityManager connectivityManager = null;
    public String[] cachedServers = null;
    public boolean started = false;
    public long token;
    public ConnectivityManager.NetworkCallback networkCallback = null;
    public DnsServers dnsProvider;

    public static DnsWatcher instance;

    public static DnsWatcher getInstance() {
        if( instance == null ) {
            instance = new DnsWatcher();
        }
        return instance;
    }

    public DnsWatcher() {
        // The app context must be available when the singleton is first created. DnsServers
        // resolves through the same ConnectivityManager.
        connectivityManager = (ConnectivityManager)VirtualSpaceManager.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        dnsProvider = new DnsServers(connectivityManager);
    }

    /**
     * The callback reports only while the token is greater than 0, so start with 0 registers but
     * never notifies.
     */
    public void start(long token) {
        if( networkCallback == null ) registerCallback();

        this.token = token;
    }

    public void init() {
        // The started flag limits init to one registration per instance, and stop does not reset
        // it; after stop, only start registers again.
        if( started ) return;
        if( connectivityManager != null && networkCallback == null ) {
            registerCallback();
        }
            started = true;
    }

    /**
     * The callback is unregistered even when the token does not match.
     */
    public void stop(long token) {
        if( this.token == token ) {
            this.token = 0;
        }
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    /**
     * The list is resolved once here and refreshed later only by the network callback when it
     * detects a change.
     */
    public String[] getServers() {
        if( cachedServers == null && dnsProvider != null ) {
            cachedServers = dnsProvider.resolve();
        }
        return cachedServers;
    }

    public final void registerCallback() {
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
        // Transport types added to one request are alternatives: a network with any of them
        // matches.
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                NetworkInfo active = connectivityManager.getNetworkInfo(network);
                if( active != null && active.isConnected() ) {
                    String[] newServers = dnsProvider.resolve();
                    // 比较前两个DNS服务器是否发生变化
                    boolean dnsChanged = false;
                    // Only the first two entries are compared. Cached [a,b,c] and new [a,d] count
                    // as changed, while cached [a,b] and new [a,b,e] do not, so the old list is
                    // kept. A null or empty new list never counts, and a missing cache with any
                    // new list always does.
                    if (newServers != null && newServers.length >= 1) {
                        if (cachedServers != null && cachedServers.length >= 1) {
                            for (int i = 0; i < cachedServers.length && i < newServers.length && i < 2; i++) {
                                if (!TextUtils.equals(newServers[i], cachedServers[i])) {
                                    dnsChanged = true;
                                    break;
                                }
                            }
                        } else {
                            dnsChanged = true;
                        }
                    }
                    if( dnsChanged ) {
                        cachedServers = newServers;
                        if( token > 0 ) {
                            DriverBridge.dnsChanged(token, cachedServers);
                        }
                    }
                }
            }
        };
        connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), networkCallback);
    }
}
