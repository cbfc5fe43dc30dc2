/*
 * Looks up resources by name at runtime with getIdentifier in the context's own package. A missing
 * name logs an error and yields 0, or null for strings and layouts.
 */
package com.galtenor.kxqp.resource;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 查找资源文件的工具类
 */
public class ResourceUtil {
    /**
     * Enables verbose logging of resolved colors in getColor2.
     */
    public static boolean verboseEnabled = false;
    public static boolean debugEnabled = false;

    /**
     * 查找颜色
     *
     * @param context 上下文
     * @param name    颜色名字
     * @return 颜色
     */
    public static int getColor2(@NonNull Context context, @NonNull String name) {
        // Stays 0 (transparent) when the color is missing, since getColor throws NotFoundException
        // for id 0 and that exception is caught.
        int cl = 0;
        final int colorId = getColorId(context, name);
        try {
            cl = context.getResources().getColor(colorId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        if (verboseEnabled) {
            Log.v("ResourceUtil", name + " color:" + cl);
        }
        return cl;
    }


    /**
     * With a null root, the layout's root layout_ attributes are not applied to the returned view.
     */
    public static View inflateLayout(@NonNull Context context
            , @NonNull String name) {
        final int layoutId = getLayoutId(context, name);
        if (layoutId == 0) {
            Log.e("ResourceUtil", "layout not exist:" + name);
            return null;
        } else {
            final LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(layoutId, null);
        }
    }

    public static int getViewId(@NonNull Context context
            , @NonNull String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        final int idResource = context.getResources()
                .getIdentifier(name, "id", context.getPackageName());
        if (idResource == 0) {
            Log.e("ResourceUtil", "view id  not exist:" + name);
        }
        return idResource;
    }

    public static String getString2(@NonNull Context context
            , @NonNull String name) {
        String result = null;
        try {
            final int stringId = getStringId(context, name);
            // Checking for 0 first avoids a NotFoundException from getString.
            if (stringId != 0) {
                result = context.getResources().getString(stringId);
            } else {
                Log.e("ResourceUtil", " string is not exists:" + name);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ResourceUtil", "e:" + e.getLocalizedMessage());

        }
        return result;
    }

    public static int getColorId(@NonNull Context context
            , @NonNull String name) {

        final int colorResId = context.getResources()
                .getIdentifier(name, "color", context.getPackageName());
        if (colorResId == 0) {
            Log.e("ResourceUtil", " color is not exists:" + name);

        }
        return colorResId;
    }

    public static int getStringId(@NonNull Context context
            , @NonNull String name) {

        final int id = context.getResources()
                .getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            Log.e("ResourceUtil", " color is not exists:" + name);

        }
        return id;
    }

    public static int getStyleId(@NonNull Context context
            , @NonNull String name) {

        final int id = context.getResources()
                .getIdentifier(name, "style", context.getPackageName());
        if (id == 0) {
            Log.e("ResourceUtil", " style is not exists:" + name);

        }
        return id;
    }

    public static int getLayoutId(@NonNull Context context
            , @NonNull String name) {
        return findLayoutId(context, name);
    }

    /**
     * Returns the id when found; otherwise it logs an error and returns 0.
     */
    private static int findLayoutId(Context context, String layout_name) {
        final int layout_id_in_rpk = context.getResources()
                .getIdentifier(layout_name, "layout", context.getPackageName());
        if (layout_id_in_rpk != 0) {
            return layout_id_in_rpk;
        } else {
            Log.e("ResourceUtil", "getIdofLayout: no exits " + layout_name);
            return 0;
        }
    }
}
