/*
 * Resolves two file locations: a fixed "rom.png" in the app's internal files directory, and a file
 * inside a Play Asset Delivery pack.
 */
package com.ralmemex.xmaster.common;

import android.util.Log;

import com.mibelor.vphone.AppContext;

import java.io.File;

public class RomFileUtil {

    public static File getRomFile() {
        return new File(AppContext.getApplication().getFilesDir(), "rom.png");
    }


    public static File getAssetFile(String moduleName, String fileName) {
        com.google.android.play.core.assetpacks.AssetPackLocation location = com.google.android.play.core.assetpacks.AssetPackManagerFactory.getInstance(AppContext.getApplication()).getPackLocation(moduleName);
        // A null location means the pack is not available on the device, so the error is logged
        // and null is returned. The returned File is not checked to exist.
        if (location == null) {
            Log.e("asset", "getAbsoluteAsset fail : " + moduleName);
            return null;
        }
        String assetsPath = location.assetsPath();
        return new File(assetsPath, fileName);
    }

}
