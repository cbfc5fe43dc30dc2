// Stand-in for the NewbieGuide overlay library (com.github.huburt-Hu:NewbieGuide, served by no
// Maven registry): only the members the app calls.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public final class NewbieGuide {
    private NewbieGuide() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
