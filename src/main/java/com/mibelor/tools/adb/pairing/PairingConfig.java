package com.mibelor.tools.adb.pairing;

import com.mibelor.tools.adb.ServiceCallback;

/**
 * A pairing's name and, once paired, the peer's guid.
 */
public class PairingConfig {
    public final String name;
    public final ServiceCallback callback;
    public String peerGuid;

    public PairingConfig(String name, ServiceCallback callback) {
        this.name = name;
        this.callback = callback;
    }
}
