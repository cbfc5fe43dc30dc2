package com.ralmemex.xmaster.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * <p>资源工具类</p>
 *
 * 介绍：此类为获取 Android 资源文件的工具类，用于代理获取 Android 资源文件 id。
 * 包含以下资源获取，均为静态获取：
 * · 布局文件、
 * · Id、
 * · String、
 * · StringArray、
 * · Drawable、
 * · Color、
 * · Attr
 */
public class ResourceUtil {

    /**
     * 根据资源名获取 id 值
     *
     * @param name 资源 id 名
     * @return 对应 id 值
     */
    public static int getId(@NonNull Context context, String name) {
        // Resource lookup is by name within the app's own package. getIdentifier returns 0 when no
        // resource of that name and type exists.
        return getResourceId(context,  name, "id");
    }

    /**
     * 根据布局文件名获取 id值
     *
     * @param name 资源 layout 文件名
     * @return 对应 layout 文件 id值
     */
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }


    /**
     * An unknown name resolves to id 0, and getString then throws Resources.NotFoundException
     * instead of returning null.
     */
    public static String getString3(Context context, String name) {
        if (context == null)
            throw new IllegalArgumentException("Context is null!");
        return context.getResources().getString(getResourceId(context, name, "string"));
    }

    /**
     * 根据 StringArray 资源 名称 获取 StringArray
     *
     * @param name 资源名称
     * @return 对应 StringArray
     */
    public static String[] getStringArray2(@NonNull Context context, String name) {
        String[] stringArray;
        try {
            // Unlike the other getters, a missing array gives null here instead of an exception.
            // The catch covers getStringArray failing for an id that was found.
            int id = context.getResources().getIdentifier(name, "array", context.getPackageName());
            if (id == 0) {//资源 id 为 0 则直接返回 null
                stringArray = null;
            } else {//获取对应的 StringArray
                stringArray = context.getResources().getStringArray(id);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("ResourceUtil", "e:" + e.getLocalizedMessage());
            stringArray = null;
        }
        return stringArray;
    }

    /**
     * 根据资源名 获取 Drawable 对应的 Id
     *
     * @param name 资源名
     * @return Drawable 对应的 Id
     */
    public static int getDrawableId(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        return getResourceId(context, name, "drawable");
    }

    public static Drawable getDrawable2(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        // An unknown drawable name resolves to id 0, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(getResourceId(context, name, "drawable"));
    }

    public static Drawable getDrawableById(Context context, int id) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null!");
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * 根据 Color 名称获取颜色 Id
     *
     * @param name 颜色名称(如 {@code R.color.black}，传递{@code "black"})
     * @return 指定Colors id
     */
    public static int getColorId(Context context, String name) {
        if (context == null)
            throw new IllegalArgumentException("Context is null!");
        return getResourceId(context, name, "color");
    }

    /**
     * 根据 Color 名称获取颜色值
     *
     * @param name 颜色名称
     * @return 颜色值
     */
    public static int getColor3(Context context, String name) {
        if (context == null)
            throw new IllegalArgumentException("Context is null!");
        // This returns the resolved color value, not an id. An unknown name gives id 0, which
        // throws Resources.NotFoundException.
        return context.getResources().getColor(getColorId(context, name));
    }


    public static int getAttrId(@NonNull Context context, String attrName) {
        return getResourceId(context, attrName, "attr");
    }


    /**
     * 根据资源类型 获取相应资源对应名称的 资源 Id
     *
     * @param typeName 资源类型
     * @param name     资源名称
     * @return 资源对应 id
     */
    private static int getResourceId(@NonNull Context context, String name, String typeName) {
        // @NonNull is not enforced at runtime, so the null context is rejected explicitly.
        if (context == null)
            throw new IllegalArgumentException("Context is null!");

        // The package passed is context.getPackageName(), so only resources in the app's own
        // namespace are found.
        return context.getResources().getIdentifier(name, typeName, context.getPackageName());
    }

}
