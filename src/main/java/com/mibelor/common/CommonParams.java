package com.mibelor.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device and app parameters sent with every API request (merged into the body and, as
 * Base64, the device-user header) and written at the head of a log report.
 */
public class CommonParams {

    public static JSONObject getCommonParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("pkg", context.getPackageName());
            params.put("version_code", AppInfoUtil.getVersionCode(context));
            params.put("version_name", AppInfoUtil.getVersionName(context));
            params.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("sdk", Build.VERSION.SDK_INT);
            params.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
