package com.galtenor.kxqp.gs.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of header values.
 */
public class Base64 {
    public static String encodeOnce(String text) {
        return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
