/*
 * Tests the ROM chooser against the local server. Once the list is filled from the server, its
 * first row should be preselected. The left button should open the container screen at page 1.
 * Start should open the preparation screen with the server's ROM and close the chooser. started()
 * drains the started-activity queue to find a screen of a given class among other started screens.
 */
package com.mibelor.vphone.module.rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.ContainerActivity;
import com.ralmemex.xmaster.db.entity.Rom;
import com.ralmemex.xmaster.feedback.PrepareRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseRomActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next started screen of the given class, skipping others (the overlay permission page). */
    private Intent started(Class<?> screen) {
        // Intents before the match are dropped, as are any with no component, and a null result
        // means no such screen was started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    @Test
    public void theOfferedRomIsPreselectedAndStartOpensItsScreen() throws Exception {
        LocalServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ChooseRomActivity screen = Robolectric.buildActivity(ChooseRomActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Polls up to 100 rounds of 50 ms, until the server's ROMs reach the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // An exact 480x800 layout makes the list create its row views, so child 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(list.getChildAt(0).isSelected());

        screen.findViewById(R.id.btn_left).performClick();
        // getIntExtra falls back to 0, so an intent without the page extra fails this check.
        assertEquals(1, started(ContainerActivity.class).getIntExtra("page", 0));

        screen.findViewById(R.id.btn_start).performClick();
        Rom rom = started(PrepareRomActivity.class).getParcelableExtra("rom");
        assertEquals("Android 7.1", rom.getName());
        // Start also finishes the chooser after opening the preparation screen with the server's
        // "Android 7.1" ROM.
        assertTrue(screen.isFinishing());
    }
}
