package com.mibelor.tools.adb;

import android.app.Service;

/**
 * The service a pairing runs for.
 */
public class ServiceCallback {
    public final Service service;

    public ServiceCallback(Service service) {
        this.service = service;
    }
}
