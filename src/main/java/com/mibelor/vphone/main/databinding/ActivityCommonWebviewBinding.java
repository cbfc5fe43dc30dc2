/*
 * Looks up the web view of a layout by id and exposes it as a field; the layout binds no data.
 */
package com.mibelor.vphone.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;

import com.mibelor.vphone.main.R;

/**
 * activity_common_webview: header and the web page.
 */
public class ActivityCommonWebviewBinding extends ViewsOnlyBinding {
    private static final SparseIntArray IDS = ids(R.id.webView);
    public final WebView webView;

    public ActivityCommonWebviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        Object[] views = views(bindingComponent, root, IDS);
        // Slot 1, because ids numbers the given ids from 1 and keeps slot 0 for the root.
        webView = (WebView) views[1];
        setRootTag(root);
    }
}
