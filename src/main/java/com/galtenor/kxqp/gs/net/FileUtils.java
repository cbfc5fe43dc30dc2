package com.galtenor.kxqp.gs.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Picker files: the image loader set-up, the folder for camera and crop output, and shareable file URIs. */
public class FileUtils {
    private static final FileUtils INSTANCE = new FileUtils();
    public static DisplayImageOptions displayOptions;
    private Runnable cropFinishedListener;

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static String getImageDir(Context context) {
        File dir = context.getExternalFilesDir("images");
        if (dir == null) dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static Uri getFileUri(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public void setOnCropFinishedListener(Runnable listener) {
        cropFinishedListener = listener;
    }

    /** Tells the waiting screen that the cropped image is in ImageManager's selection. */
    public void notifyCropFinished() {
        if (cropFinishedListener != null) cropFinishedListener.run();
    }
}
