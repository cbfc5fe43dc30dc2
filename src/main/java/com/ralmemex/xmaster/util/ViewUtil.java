/*
 * Looks views up either by id name, resolved to an id through ResourceUtil with the activity's or
 * root view's context, or by int id with the result cast to the caller's view type. It also sets a
 * text view's compound drawables.
 */
package com.ralmemex.xmaster.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Finds views by their id name (see ResourceUtil) and sets a text view's drawables at their own size.
 */
public class ViewUtil {

    public static View findViewById(String name, Activity activity) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    public static View findViewById(String name, View root) {
        return root.findViewById(ResourceUtil.getId(root.getContext(), name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(int id, View root) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment rather than here.
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewByName(String name, View root) {
        return (T) findViewById(name, root);
    }

    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // The intrinsic-bounds variant sizes each drawable by its own width and height, and a null
        // leaves that side empty.
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
