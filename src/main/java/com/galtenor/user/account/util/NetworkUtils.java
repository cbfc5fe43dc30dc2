/*
 * Two static helpers: a check that the active network is connected, and a decoder from Base64 text
 * to a UTF-8 string.
 */
package com.galtenor.user.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A reply of the open-id endpoints: Base64 of the UTF-8 JSON text.
     */
    public static String decode(String content) {
        // content must not be null, because trim() throws on null. Surrounding whitespace is
        // removed before decoding, and malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(content.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
