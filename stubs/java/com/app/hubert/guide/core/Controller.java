// Stand-in for the NewbieGuide overlay library: shows the first page's layout over the activity,
// at most showCounts times per label (counted in the "NewbieGuide" preferences); a tap on the
// overlay runs the highlight's click listener with the highlighted view.
package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", 0);
        int shown = prefs.getInt(builder.label, 0);
        if (shown >= builder.showCounts || builder.pages.isEmpty()) {
            return;
        }
        prefs.edit().putInt(builder.label, shown + 1).apply();
        final GuidePage page = builder.pages.get(0);
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(0x99000000);
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), overlay, true);
        }
        overlay.setOnClickListener(v -> {
            if (page.getOptions() != null && page.getOptions().onClickListener != null) {
                page.getOptions().onClickListener.onClick(page.getHighLight());
            }
            remove();
        });
        ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(overlay,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public boolean isShowing() {
        return overlay != null;
    }
}
