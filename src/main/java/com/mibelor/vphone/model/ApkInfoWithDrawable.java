/*
 * Extends an ApkInfo with an icon Drawable decoded from an image file located under the VPhone
 * directory. The copying constructor passes its argument to ApkInfo's constructor and then loads
 * the icon from its imagePath. The no-argument constructor passes five nulls and leaves the
 * drawable null.
 */
package com.mibelor.vphone.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralmemex.xmaster.common.VPhonePaths;

import java.io.File;

public class ApkInfoWithDrawable extends ApkInfo {
    public Drawable drawable;
    private static final String TAG = "ApkInfoWithDrawable";

    public ApkInfoWithDrawable(Context context, ApkInfo takeApkInfo) {
        super(
                takeApkInfo
        );
        drawable = getDrawableByPath(context,takeApkInfo.imagePath);
    }


    public ApkInfoWithDrawable() {
        super(null,null,null,null, null);
        drawable = null;
    }

    /**
     * Returns null when filePath is null or the joined file is missing; for root /v and
     * "icons/a.png" it checks /v/icons/a.png.
     */
    private Drawable getDrawableByPath(Context context, String filePath) {
        android.util.Log.d(TAG, "getDrawableByPath filePath: " + filePath);
        if (filePath == null) {
            return null;
        }

        String vPhonePath = VPhonePaths.Companion.getVPhonePath(context);
        String imagePath = vPhonePath +File.separator+filePath;
        Log.d(TAG, "getDrawableByPath Image Path: " + imagePath);
        if (!new File(imagePath).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Log.d(TAG, "bitmap == null? " + (bitmap == null));
        // BitmapFactory.decodeFile returns null for a file it cannot decode, but a BitmapDrawable
        // is still created here once the file exists.
        Drawable drawable = new BitmapDrawable(context.getResources(),bitmap);
        Log.d(TAG, "BitmapDrawable == null? " + (drawable == null));
        return drawable;
    }
}
