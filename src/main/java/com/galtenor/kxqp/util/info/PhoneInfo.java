package com.galtenor.kxqp.util.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galtenor.kxqp.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Device identifiers shown in the About page's device info: SDK level, Android ID and IMEIs
 * (empty where the system refuses them).
 */
public class PhoneInfo {

    public static String getSdkTag() {
        return "SDK " + Build.VERSION.SDK_INT + "\n";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMEI(Context context) {
        return DeviceUtil.getImei(context);
    }

    @SuppressLint("MissingPermission")
    public static List<String> getIMEIs(Context context) {
        List<String> imeis = new ArrayList<>();
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; manager != null && slot < manager.getPhoneCount(); slot++) {
                String imei = manager.getImei(slot);
                if (imei != null && !imei.isEmpty()) {
                    imeis.add(imei);
                }
            }
        } catch (RuntimeException e) {
            // no phone permission
        }
        return imeis;
    }
}
