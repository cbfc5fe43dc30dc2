// Stand-in for the NewbieGuide overlay library: one page of a guide.
package com.app.hubert.guide.model;

import android.view.View;

public class GuidePage {
    private View highLight;
    private HighlightOptions options;
    private int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        // Keeps only the last highlight; the library's page collects every one added.
        this.highLight = view;
        this.options = options;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public View getHighLight() {
        return highLight;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
