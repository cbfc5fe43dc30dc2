/*
 * Resolves the virtual phone's directories under the app's data directory and creates each one
 * before returning it. Two base paths are built: vprom/sys/sys01 and its system/vphone_space
 * subfolder. Every other getter is an alias that ends at one of them, so changing a base moves all
 * its aliases. Each path is canonicalized, falling back to a /data/data form when that throws.
 */
package com.ralmemex.xmaster.common

import android.content.Context
import java.io.File
import java.io.IOException

class VPhonePaths {

    companion object{
        /**
         * Returns true if the directory already exists or mkdirs created it. It returns false when
         * a non-directory file sits at that path. Callers ignore the result, so a path is returned
         * even when it could not be created.
         */
        private fun ensureDirectory(phoneSpace: String): Boolean {
            val dir = File(phoneSpace)
            return if (dir.exists() && dir.isDirectory) {
                true
            } else dir.mkdirs()
        }

        /**
         * 返回 data/user/0/packagename/vprom/sys/sys01 路径
         */
        fun getVPromPath(context: Context): String {
            val ai = context.applicationInfo
            // %02d pads the number to two digits, so 1 gives sys01.
            val file = File(ai.dataDir, "/vprom" + String.format("/sys/sys%02d", 1))
            var pathName: String
            pathName = try {
                // canonicalPath can throw IOException; the fallback rebuilds the same layout from
                // the package name.
                file.canonicalPath
            } catch (e: IOException) {
                "/data/data/" + context.packageName + "/vprom" + String.format("/sys/sys%02d", 1)
            }
            ensureDirectory(pathName)
            return pathName
        }

        /**
         * 返回路径 data/user/0/packagename/vprom/sys/sys01/system/vphone_space
         */
        fun getVPhoneSpacePath(context: Context): String {
            val ai = context.applicationInfo
            val file = File(ai.dataDir, "/vprom" + String.format("/sys/sys%02d", 1) + "/system/vphone_space")
            var pathName: String
            pathName = try {
                file.canonicalPath
            } catch (e: IOException) {
                "/data/data/" + context.packageName + "/vprom" + String.format("/sys/sys%02d", 1) + "/system/vphone_space"
            }
            ensureDirectory(pathName)
            return pathName
        }

        /**
         * Builds exactly the same path as getVPromPath.
         */
        fun getVPromDirPath(context: Context): String {
            val ai = context.applicationInfo
            val file = File(ai.dataDir, "/vprom" + String.format("/sys/sys%02d", 1))
            var pathName: String
            pathName = try {
                file.canonicalPath
            } catch (e: IOException) {
                "/data/data/" + context.packageName + "/vprom" + String.format("/sys/sys%02d", 1)
            }
            ensureDirectory(pathName)
            return pathName
        }

        /** The ROM zip: the downloader writes rootfs.zip here and the installer reads it. */
        fun getRootFsPath(context: Context): String = getVPromPath(context)

        fun getRootPath(context: Context): String = getRootFsPath(context)

        /**
         * The home screen's QuickStartAppList, next to the installed-app list it is picked from
         * (MainFragment reads both from this directory).
         */
        fun getDataDir(context: Context): String = getVPhonePath(context)

        fun getBaseDir(context: Context): String = getDataDir(context)

        /** What the virtual phone writes for the host: the installed-app list and its icons. */
        fun getVPhonePath(context: Context): String = getVPhoneSpacePath(context)

        /**
         * Cache files share the vphone_space directory with the data aliases above.
         */
        fun getCacheFilePath(context: Context): String = getVPhonePath(context)
    }


}
