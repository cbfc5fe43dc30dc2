/*
 * Static helpers for the ROM download. They choose which ROM files to fetch based on process
 * bitness, detect that bitness across Android versions, and map numeric download status codes to
 * text from the application's string resources.
 */
package com.mibelor.vphone.elf.ui.download;

import android.app.Application;
import android.os.Build;

import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.main.ResourceIds;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RomUtils {

    /**
     * A 64-bit process gets two split parts in order, rom64_split0 then rom64_split1; a 32-bit
     * process gets the single rom32. Neither list can change size.
     */
    public static List<String> getRomFileNames() {
        if (is64Bit()) {
            return Arrays.asList("rom64_split0", "rom64_split1");
        } else {
            return Collections.singletonList("rom32");
        }
    }

    public static boolean is64Bit() {
        // Android below Lollipop has no 64-bit runtime, so the process is treated as 32-bit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
           return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        }
        // Before M, ask the runtime via reflection
        try {
            // getRuntime is static, hence invoke(null); is64Bit is then called on the instance it
            // returns.
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Object vmRuntimeObj = vmRuntimeClass.getMethod("getRuntime").invoke(null);
            return (Boolean) vmRuntimeClass.getMethod("is64Bit").invoke(vmRuntimeObj);
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure in the reflection path, including a null result failing to unbox, is
            // reported as 32-bit.
            return false;
        }
    }
    /**
     * 获取文案
     */
    public static String getStatusText(int status){
        // Strings come from the application context, not from an activity.
        Application s = AppContext.getApplication();
        String statusText;
        // Codes 1, 8 and 20 share the fetching text; any code not listed, such as 9 or -1, gets
        // the unknown-error text.
        switch (status) {
            case 0:
                // Code 0 gives an empty string rather than null.
                statusText = "";
                break;
            case 1:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_fetching);
                break;
            case 2:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_downloading);
                break;
            case 3:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_transferring);
                break;
            case 4:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_complete);
                break;
            case 5:
                statusText = s.getString(ResourceIds.StringIds.rom_download_fail);
                break;
            case 6:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_cancel);
                break;
            case 7:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_waiting_wifi);
                break;
            case 8:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_fetching);
                break;
            case 20:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_fetching);
                break;
            case 21:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_extracting);
                break;
            case 22:
                // Code 22 is the only code that returns null, so a caller that sets the result on
                // a view must allow for null.
                statusText = null;
                break;
            default:
                statusText = s.getString(ResourceIds.StringIds.rom_download_status_unknown_error);
        }
        return statusText;
    }
}
