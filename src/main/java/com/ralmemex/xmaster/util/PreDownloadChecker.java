package com.ralmemex.xmaster.util;

import android.content.Context;

import com.galtenor.kxqp.gs.net.NetworkUtil;

/**
 * The ROM is downloaded ahead of the first launch only over Wi-Fi.
 */
public final class PreDownloadChecker {
    private PreDownloadChecker() {
    }

    public static boolean canPreDownload(Context context) {
        return context != null && NetworkUtil.isWifiConnected(context);
    }
}
