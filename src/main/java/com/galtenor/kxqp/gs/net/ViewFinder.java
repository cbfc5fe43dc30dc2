package com.galtenor.kxqp.gs.net;

import android.content.Context;
import android.view.View;

import com.galtenor.kxqp.resource.ResourceUtil;

/** Finds views by their id names; findViewAndTag also tags the view with its click number. */
public class ViewFinder {
    private final Context context;

    private ViewFinder(Context context) {
        this.context = context;
    }

    public static ViewFinder getInstance(Context context) {
        return new ViewFinder(context);
    }

    public View findView(String name, View root) {
        return root.findViewById(ResourceUtil.getViewId(context, name));
    }

    public View findViewAndTag(View root, String name, int tag) {
        View view = findView(name, root);
        view.setTag(tag);
        return view;
    }
}
