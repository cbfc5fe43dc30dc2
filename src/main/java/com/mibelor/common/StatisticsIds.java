/*
 * Looks up two ids in the "hello" preferences, and for cqid falls back to a JSON file on storage.
 * getStorageDir picks a hidden folder named after the package on external storage when it is
 * mounted, and otherwise the parent of the files directory. readGameResValue reads
 * game_res/info.data under that folder as one JSON object and returns one attribute. A null
 * context gives "" from the id getters; a missing file or bad JSON gives null from
 * readGameResValue.
 */
package com.mibelor.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * Reads the statistics ids uqid and cqid.
 */
public class StatisticsIds {
    public static String getFilesParentPath(Context context) {
        StringBuilder stringBuilder = new StringBuilder(context.getFilesDir().toString());
        return stringBuilder.substring(0, stringBuilder.lastIndexOf("/")) + "/";
    }

    public static String getStorageDir(Context context) {
        String packageName = context.getPackageName();
        // The fallback adds '/' to a path that already ends in '/', giving ".../pkg//";
        // java.io.File treats the doubled separator as one.
        String dir = Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory().toString() + "/." + packageName + "/" : getFilesParentPath(context) +
                "/";
        return dir;
    }

    public static String readGameResValue(Context context, String attrName) {
        String brandDesFilePath = getStorageDir(context) + "game_res/info.data";
        BufferedReader reader = null;
        File file = new File(brandDesFilePath);
        // A missing file returns null before any reader is opened.
        if (!file.exists()) {
            return null;
        }

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Line breaks are dropped while joining, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            if (stringBuilder.length() > 0) {
                String jsonValueStr = stringBuilder.toString();
                String value;
                try {
                    JSONObject object = new JSONObject(jsonValueStr);
                    // optString returns "" rather than null for a missing key.
                    value = object.optString(attrName);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure returns null, and the finally block still closes the reader.
                    return null;
                }
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This is reached for an empty file or a read error.
        return null;
    }

    public static String getUqid(Context context) {
        if (context == null) {
            return "";
        }
        // Same mode choice as PrefsHelper; "" when statistics_uqid is absent.
        return context.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .getString("statistics_uqid", "");
    }

    public static String getCqid(Context context) {
        if (context == null) {
            return "";
        }
        String tmp = context.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context
                .MODE_MULTI_PROCESS).getString("statistics_cqid", "");
        // The stored preference wins; the file is read only when the preference is empty, and a
        // null or empty file value leaves "" in place, so the result is never null.
        if (TextUtils.isEmpty(tmp)) {
            String value = readGameResValue(context, "cqid");
            if (!TextUtils.isEmpty(value)) {
                tmp = value;
            }
        }
        return tmp;
    }
}
