package logging;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.List;

/**
 * Reads the DNS servers of the active network.
 */
public class DnsServers {
    private final ConnectivityManager connectivityManager;

    public DnsServers(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /**
     * The active network's DNS server addresses, or an empty array when there is no network.
     */
    public String[] resolve() {
        Network network = connectivityManager == null ? null : connectivityManager.getActiveNetwork();
        LinkProperties properties = network == null ? null : connectivityManager.getLinkProperties(network);
        if (properties == null) {
            return new String[0];
        }
        List<InetAddress> servers = properties.getDnsServers();
        String[] result = new String[servers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = servers.get(i).getHostAddress();
        }
        return result;
    }
}
