/*
 * Reads the signed-in flag and the user id from the USERINFO preferences, where each value is a
 * string that is decrypted before parsing. Any failure yields the default, false or 0.
 */
package com.galtenor.user.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galtenor.kxqp.gs.net.CipherHelper;

public class UserInfoPrefs {
    public static boolean isSignedIn(Context context) {
        // MODE_MULTI_PROCESS makes the framework reload the file so that values written by other
        // processes are seen.
        SharedPreferences sp = context.getSharedPreferences("USERINFO", Context.MODE_MULTI_PROCESS);
        return getBooleanPref(sp, "USER_S003");
    }

    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USERINFO", Context.MODE_MULTI_PROCESS);
        int integer = getIntPref(sp, "USER_ID");
        // An id of 0, which is also the fallback on any failure, becomes an empty string; 42
        // becomes "42".
        return integer != 0 ? String.valueOf(integer) : "";
    }

    // Values are stored encrypted; decode them with the shared key
    private static boolean getBooleanPref(SharedPreferences preference, String key) {
        boolean result = false;
        if (preference != null && !TextUtils.isEmpty(key)) {
            try {
                // A missing key falls back to the encrypted form of false; Boolean.valueOf returns
                // true only for "true" in any letter case.
                String value = preference.getString(key, CipherHelper.encrypt(String.valueOf(false)));
                result = Boolean.valueOf(CipherHelper.decrypt(value, "YOUR_CIPHER_KEY"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static int getIntPref(SharedPreferences preference, String key) {
        int result = 0;
        if (preference != null && !TextUtils.isEmpty(key)) {
            String value = preference.getString(key, CipherHelper.encrypt("0"));
            try {
                // A decrypted value that is not an integer throws NumberFormatException, caught
                // below, which leaves 0.
                result = Integer.valueOf(CipherHelper.decrypt(value, "YOUR_CIPHER_KEY"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
