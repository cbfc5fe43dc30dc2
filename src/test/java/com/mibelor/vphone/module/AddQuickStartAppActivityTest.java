/*
 * Checks that AddQuickStartAppActivity lists the installed apps minus those named in the
 * QuickStartPackageNames extra, and filters them by the search text. Clicking an item's add button
 * finishes with result code 10 and the chosen package name.
 */
package com.mibelor.vphone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddQuickStartAppActivityTest {

    @Test
    public void listsInstalledAppsNotOnTheHomeScreenFiltersAndReturnsThePick() throws Exception {
        // Each entry is "package:label", so three apps are installed with these names.
        HomeFixtures.installedApps(RuntimeEnvironment.getApplication(), "com.a:Alpha", "com.b:Beta", "com.c:Camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddQuickStartAppActivity.class)
                .putExtra("QuickStartPackageNames", "com.a");
        Activity activity = Robolectric.buildActivity(AddQuickStartAppActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.installAppRecycleView);
        // The one app already on the home screen is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.editTextSearch)).setText("CAM");
        // Runs the filter work posted by the text change before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());

        // The RecyclerView has no child views until it is laid out, so getChildAt needs this
        // first.
        HomeFixtures.layout(list);
        list.getChildAt(0).findViewById(R.id.addQuickStartAppButton).performClick();
        assertTrue(activity.isFinishing());
        // 10 is the result code the activity sets when returning a pick.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals("com.c", shadowOf(activity).getResultIntent().getStringExtra("QuickStartAppPackageName"));
    }
}
