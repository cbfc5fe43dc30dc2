/*
 * Checks that starting under Robolectric creates the manifest's VirtualPhoneApp and that
 * AppContext, BaseApp and VirtualSpaceManager all return that same instance. It then shows that
 * ActivityStack.finishAll finishes an activity that is still alive but leaves one already
 * destroyed untouched.
 */
package com.mibelor.vphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galtenor.vmlib.VirtualSpaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvivel.sdk.BaseApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAndTracksActivities() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VirtualPhoneApp);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), VirtualSpaceManager.getAppContext());

        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        // Destroying the second activity before finishAll shows that destroyed activities are no
        // longer reached, so it stays not finishing.
        second.destroy();
        ActivityStack.finishAll();
        assertTrue(first.isFinishing());
        assertFalse(second.get().isFinishing());
    }
}
