/*
 * Wraps the system DownloadManager to fetch an APK into the app's external downloads directory and
 * to read a download's status back by its id. One lazily created instance holds the application
 * context and the DownloadManager. startDownload returns the id from enqueue, and
 * getDownloadStatus takes that id. The saved file is named after the app's label.
 */
package com.ralmemex.xmaster.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.galtenor.kxqp.logging.AppLogger;

public class ApkDownloader {
    private static ApkDownloader instance;
    private DownloadManager downloadManager;
    private Context context;

    /**
     * The DownloadManager comes from the context passed in, but only the application context is
     * kept, so the singleton holds no reference to an Activity.
     */
    private ApkDownloader(Context context){
        downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context=context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static ApkDownloader getInstance(Context context) {
        if(instance==null){
            instance=new ApkDownloader(context);
        }
        return instance;

    }

    public long startDownload(String url) {
        Uri uri = Uri.parse(url);
        if(uri!=null){
            DownloadManager downloadManager =  (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // When external storage is not mounted, no destination is set and DownloadManager
            // picks its default location.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // The file name is the app label plus ".apk", so a label of "Demo" saves Demo.apk.
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, getAppName() +".apk" );
            }
            // The id from enqueue is the key that getDownloadStatus filters on.
            Long downloadId= downloadManager.enqueue(request);
            AppLogger.debug("ApkFileDownloadManager", "startDownload: ----downloadId: "+downloadId);
            return downloadId;

        }
        return -1;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Returns a DownloadManager STATUS_* value for the matching row, or -1 when the query returns
     * no cursor or no row.
     */
    public int getDownloadStatus(long mTaskId){
        DownloadManager.Query query=new DownloadManager.Query().setFilterById(mTaskId);
        Cursor cursor=downloadManager.query(query);
        if (cursor!=null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // The finally block closes the cursor even when the status is returned from inside
                // the try.
                cursor.close();
            }
        }
        return -1;
    }



    public String getAppName(){
        PackageManager packageManager=context.getPackageManager();
        ApplicationInfo applicationInfo=context.getApplicationInfo();
        return applicationInfo.loadLabel(packageManager).toString();
    }
}
