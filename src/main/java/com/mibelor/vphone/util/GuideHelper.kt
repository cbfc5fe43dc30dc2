/*
 * Shows a one-page first-run guide through the NewbieGuide library that highlights the activity's
 * launch button. The page's own layout is drawn around it. The label together with
 * setShowCounts(1) asks the library to show it only once under that label.
 */
package com.mibelor.vphone.util

import android.app.Activity
import android.view.View
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighlightOptions
import com.mibelor.vphone.main.R

/**
 * The first-run guide: points at the launch button, once.
 */
class GuideHelper {
    companion object {
        fun showGuide(activity: Activity) {
            // Returns without a guide when the activity's layout has no launch button.
            val launchButton = activity.findViewById<View>(R.id.btn_launch) ?: return
            NewbieGuide.with(activity)
                .setLabel("launcherGuide")
                .setShowCounts(1)
                .addGuidePage(GuidePage.newInstance()
                    .addHighLight(launchButton, HighlightOptions.Builder().build())
                    .setLayoutRes(R.layout.view_launch_guide))
                .show()
        }
    }
}
