/*
 * Reads system properties through reflection on the hidden android.os.SystemProperties class, and
 * derives the CPU word size from them.
 */
package com.ralmemex.xmaster.common;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertyUtil {

    /**
     * 获取CPU架构
     */
    public static String getCpuBits() {
        String cpuAbi = getSystemProperty("ro.product.cpu.abilist64", "");
        // Any nonempty 64-bit ABI list, such as "arm64-v8a", gives "64"; an empty value or a
        // failed read gives "32".
        if (cpuAbi.length() > 0) {
            return "64";
        } else {
            return "32";
        }
    }

    private static String getSystemProperty(String propName, String defaultStr) {
        String line = defaultStr;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = SystemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
            // The reflective call passes an empty default, so defaultStr is returned only when
            // reflection throws. invoke ignores the receiver for this static method.
            line = (String) getMethod.invoke(SystemPropertiesClass, new Object[]{propName, ""});
        } catch (Exception e) {
            Log.d("getSystemProperty", "key = " + propName + ", error = " + e.getMessage());
        }
        return line;
    }
}
