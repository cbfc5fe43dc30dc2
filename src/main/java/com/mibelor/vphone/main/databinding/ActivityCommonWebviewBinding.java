package com.mibelor.vphone.main.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout activity_common_webview: the page's WebView.
 */
public abstract class ActivityCommonWebviewBinding extends ViewDataBinding {
    @NonNull
    public final WebView webView;

    protected ActivityCommonWebviewBinding(Object bindingComponent, View root, int localFieldCount, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }
}
