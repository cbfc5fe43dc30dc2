package com.mibelor.vphone.socket.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.galtenor.vmlib.common.ApkItem;
import com.galtenor.vmlib.space.VirtualSpaceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's user apps that can be imported into the virtual phone.
 */
public class ApplistUtil {

    /**
     * User apps other than this one; a 32-bit phone gets only apps without 64-bit-only
     * native code. bitmaps is the icon as Base64 PNG; isImported tells whether the app's import
     * folder exists in the space.
     */
    public static List<ApkItem> getAppList(Context context, VirtualSpaceInfo info, boolean is32) {
        PackageManager pm = context.getPackageManager();
        List<ApkItem> items = new ArrayList<>();
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            ApplicationInfo app = pkg.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || pkg.packageName.equals(context.getPackageName())
                    || (is32 && app.nativeLibraryDir != null && app.nativeLibraryDir.endsWith("64"))) {
                continue;
            }
            boolean imported = info != null
                    && new File(info.spaceRootPath, "/sdcard/vphone_space/" + pkg.packageName).exists();
            ApkItem item = new ApkItem(String.valueOf(app.loadLabel(pm)), pkg.versionName,
                    String.valueOf(pkg.versionCode), pkg.packageName, iconBase64(app.loadIcon(pm)),
                    app.publicSourceDir, String.valueOf(imported));
            item.androidVersion = app.minSdkVersion;
            item.splitPublicSourceDirs = app.splitPublicSourceDirs;
            items.add(item);
        }
        return items;
    }

    private static String iconBase64(Drawable icon) {
        Bitmap bitmap = drawable2Bitmap(icon);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The drawable drawn into a bitmap of its intrinsic size (at least 1x1), or null for none.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
