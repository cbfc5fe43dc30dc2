/*
 * This test follows one row of the permission screen from unset to set. The screen's RecyclerView
 * is the first child of the content view and is laid out by hand. The order of steps matters: the
 * row click records a system permission request, the shadow grants the permission before the
 * result is fed back, and only then is the app-details settings page started for a result. When
 * that result returns, the row is read again from a fresh layout.
 */
package com.mibelor.vphone.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerActivityTest {

    /**
     * Idles first so pending main-thread work, such as setting the adapter, has run. Robolectric
     * does not lay out views by itself and RecyclerView only attaches children during layout, so
     * the list is measured and laid out at a fixed 480×2000 size. The list is tall enough for the
     * rows the test reads to become children.
     */
    private static RecyclerView list(PermissionManagerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(com.mibelor.vphone.main.R.id.content);
        RecyclerView view = (RecyclerView) content.getChildAt(0);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    /** The row's toggle: title, description, then the toggle text. */
    private static TextView toggle(RecyclerView list, int row) {
        // getChildAt indexes attached children, which matches the adapter position only while the
        // list is not scrolled, as here.
        ViewGroup item = (ViewGroup) list.getChildAt(row);
        return (TextView) item.getChildAt(1);
    }

    @Test
    public void grantedPermissionTurnsItsRowOn() {
        PermissionManagerActivity activity = Robolectric.buildActivity(PermissionManagerActivity.class).setup().get();
        RecyclerView rows = list(activity);
        // The screen offers eight rows. Row 2 is the one whose click asks for fine location, as
        // the request assertion below shows.
        assertEquals(8, rows.getAdapter().getItemCount());
        TextView location = toggle(rows, 2);
        assertEquals("去设置>", location.getText().toString());
        // Not selected together with the first label is the unset look; the selected flag and the
        // second label mark the set look.
        assertEquals(false, location.isSelected());

        // The user grants location in the system prompt the row asks for.
        Application app = RuntimeEnvironment.getApplication();
        location.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The grant has to be in place before onRequestPermissionsResult runs, because the row's
        // later state follows the application's real permission state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant result 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();

        // Granted in the prompt: the app's settings page opens once, and the row is re-read on return.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Returns with result code 0, which is RESULT_CANCELED, and an empty intent. The row still
        // turns on, so its state does not come from this result's data.
        shadowOf(activity).receiveResult(settings.intent, 0, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        // The list is fetched and laid out again because the rebind after return may replace the
        // attached row views.
        rows = list(activity);
        assertEquals("已开启>", toggle(rows, 2).getText().toString());
        assertEquals(true, toggle(rows, 2).isSelected());
    }
}
