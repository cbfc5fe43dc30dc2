/*
 * Drives a self-update of the app from a VersionInfo. It keeps one DownloadManager id in the
 * "global_config" preferences, and each handleUpdate call checks that download's state before it
 * installs, waits or downloads again. A finished file is accepted only when its MD5 equals the
 * expected package digest and its archive declares this app's package with a higher versionCode.
 * Otherwise the record is removed and a new download starts. startDownload is the only place that
 * writes the stored id, and installApk hands the file to the system package installer.
 */
package com.ralmemex.xmaster.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.main.ResourceIds.StringIds;
import com.galtenor.kxqp.logging.AppLogger;

import java.io.File;

public class ApkUpdateUtils {

    /**
     * Each call ends in one of three ways: it installs the verified file, leaves a pending or
     * running download alone, or starts a new download.
     */
    public static void handleUpdate(Context context, VersionInfo appVersionInfo) {
        PrefsHelper prefs = PrefsHelper.open(context, "global_config");
        // -1 means no download has been recorded yet, which sends control straight to a fresh
        // download.
        long downloadId = prefs.getLong("global_key_app_update_id", -1L);
        String pkgMd5 = appVersionInfo.getPkgMd5();
        Log.d("ApkUpdateUtils", " downloadId: " + downloadId + " md5: " + pkgMd5);
        if (downloadId != -1) {
            //下载出现过
            ApkDownloader download = ApkDownloader.getInstance(context);
            // Only STATUS_PENDING and STATUS_RUNNING leave things as they are. STATUS_FAILED and
            // any other value, such as STATUS_PAUSED, restart the download without removing the
            // old record.
            int status = download.getDownloadStatus(downloadId);
            Log.d("ApkUpdateUtils", "status: " + status);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                //下载完成
                Uri uri = getDownloadUri(context, downloadId);
                Log.d("ApkUpdateUtils", "uri: " + uri);
                // With no local URI the old record is kept and only a new download is started.
                if (uri != null) {
                    String filePath = uri.getPath();
                    String fileMd5 = FileUtil.getFileMd5(filePath);
                    Log.d("ApkUpdateUtils", "fileMd5: " + fileMd5);
                    // A null digest and a digest that differs from pkgMd5 both remove the download
                    // before downloading again. A null pkgMd5 never matches, so it always forces a
                    // fresh download.
                    if (fileMd5 != null ) {
                        if (fileMd5.equals(pkgMd5)) {
                            Log.d("ApkUpdateUtils", "compare(getApkInfo(context, filePath), context): " +
                                    isNewerVersion(getApkPackageInfo(context, filePath), context));
                            // Installing returns at once, so a verified newer file is not
                            // downloaded again. An equal or older versionCode, or an archive of
                            // another package, is removed and replaced by a new download.
                            if (isNewerVersion(getApkPackageInfo(context, filePath), context)) {
                                //可以更新
                                installApk(context, uri);
                                return;
                            } else {
                                //不能更新 删除
                                download.getDownloadManager().remove(downloadId);
                            }
                        } else {
                            //md5不匹配，删除
                            download.getDownloadManager().remove(downloadId);
                        }
                    } else {
                        //无法计算md5，删除
                        download.getDownloadManager().remove(downloadId);
                    }
                }
                //重新下载
                startDownload(context, appVersionInfo.getPkgUrl());
            } else if (status == DownloadManager.STATUS_FAILED) {
                //下载失败，重新下载
                startDownload(context, appVersionInfo.getPkgUrl());
            } else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                //继续下载
            } else {
                //未知问题，重新下载
                startDownload(context, appVersionInfo.getPkgUrl());
            }
        } else {
            //没有下载过，重新下载
            startDownload(context, appVersionInfo.getPkgUrl());
        }
    }

    private static void startDownload(Context context, String url) {

        ApkDownloader download = ApkDownloader.getInstance(context);
        long downloadId = download.startDownload(url);
        //应该弹toast
        Toast.makeText(context, context.getResources().getString(StringIds.downloading), Toast.LENGTH_SHORT).show();
        PrefsHelper prefs = PrefsHelper.open(context, "global_config");
        // The new id replaces the stored one, so the next handleUpdate follows only this download.
        prefs.putLong2("global_key_app_update_id", downloadId);
    }

    public static void installApk(Context context, Uri uri) {
        AppLogger.debug("ApkUpdateUtils", "startInstall uri:" + uri);
        String apkFilePath = uri.getPath();
        Uri apkUri;
        //android 7.0及以后需要FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android7.0，使用FileProvider
            String mPackageName = context.getPackageName();
            apkUri = FileProvider.getUriForFile(context, mPackageName + ".fileProvider", new File(apkFilePath));
        } else {
            apkUri = Uri.fromFile(new File(apkFilePath));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A download id without a local file installs nothing.
     */
    public static void installDownloadedApk(Context context, long downloadApkId) {
        Uri uri = getDownloadUri(context, downloadApkId);
        if (uri == null) {
            return;
        }
        installApk(context, uri);
    }

    public static Uri getDownloadUri(Context context, Long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Filters by a single id, so at most one row is read. No row, as for a removed or unknown
        // id, yields null.
        Cursor cursor = downloadManager.query(query);
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                String uriString = cursor.getString(columnIndex);
                return Uri.parse(uriString);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    private static PackageInfo getApkPackageInfo(Context context, String apkFilePath) {

        PackageManager pm = context.getPackageManager();
        // Parses the APK file without installing it; a file the platform cannot parse gives null.
        PackageInfo pi = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (pi != null)
            return pi;
        return null;
    }

    private static boolean isNewerVersion(PackageInfo packageInfo, Context context) {
        if (packageInfo == null)
            return false;
        String packageName = context.getPackageName();

        if (packageInfo.packageName.equals(packageName)) {
            PackageManager pm = null;
            try {
                pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
                // The check is strictly greater: installed versionCode 120 with an archive of 121
                // returns true, while 120 against 120 returns false.
                if (packageInfo.versionCode > pInfo.versionCode)
                    return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
