/*
 * Builds app data paths: the parent of the files directory, and a "zipimage" directory under
 * /data/data/<package> that is created when needed.
 */
package com.mibelor.common;

import android.content.Context;

import com.galtenor.kxqp.logging.AppLogger;

import java.io.File;

public class PathUtil {
    // parent directory of the files dir, e.g. /data/data/PKG/
    public static String getDataPkgPath(Context context) {
        StringBuilder stringBuilder = new StringBuilder(context.getFilesDir().toString());
        // The path is cut at its last '/', so ".../pkg/files" becomes ".../pkg/", trailing slash
        // kept.
        String userPath = stringBuilder.substring(0, stringBuilder.lastIndexOf("/")) + "/";
        AppLogger.debug("PathUtil", "getDataPkgPath userPath: " + userPath);
        return userPath;
    }

    public static String getZipImageDir(Context mContext) {
        String zipImagesPath = "/data/data" + File.separator + mContext.getPackageName() + File.separator + "zipimage" + File.separator;
        File folderFile = new File(zipImagesPath);
        // A plain file at this path is deleted so the directory can take its place; mkdirs results
        // go unchecked, and the path is returned either way.
        if (folderFile.isFile()) {
            folderFile.delete();
            folderFile.mkdirs();
        }
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return zipImagesPath;
    }
}
