/*
 * Tests the launcher screen's routing at start-up, driven only by what is stored in the
 * "global_config" preferences. Each case seeds the preferences, starts the screen through route(),
 * and checks which screen it started next. With nothing stored it goes to the first-run screen and
 * also starts a service. A stored ROM count sends it home. A cached top ROM sends it to a screen
 * chosen by that ROM's status. Robolectric clears preferences between tests, so each test starts
 * from empty storage.
 */
package com.mibelor.vphone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.module.rom.ChooseRomActivity;
import com.ralmemex.xmaster.db.entity.Rom;
import com.ralmemex.xmaster.feedback.PrepareRomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher screen and returns the screen it routes to; it always closes itself. */
    private Intent route() {
        HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
        assertTrue(hello.isFinishing());
        // getNextStartedActivity removes the intent from the queue, so each call to route() sees
        // only what its own launch started.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares by component class name; it throws a NullPointerException instead of failing
     * cleanly if nothing was started or the intent has no component.
     */
    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void freshStartGoesToTheFirstRunScreenAndAsksForTheBackgroundService() {
        assertStarts(LauncherActivity.class, route());
        // getNextStartedService reads the service queue, which is separate from the activity queue
        // that route() already drained.
        assertEquals("com.galtenor.kxqp.SmtServService", shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void savedRomsGoHome() {
        // A count of 1 is enough to count as having saved ROMs.
        PrefsHelper.open(app, "global_config").putInt2("key_global_rom_count", 1);
        assertStarts(MainActivity.class, route());
    }

    @Test
    public void cachedRomGoesToItsScreenByWhetherItIsReady() {
        PrefsHelper prefs = PrefsHelper.open(app, "global_config");
        // The status is written as the enum's ordinal, so this JSON follows the order of
        // Rom.RomStatus: reordering that enum changes which status the stored number means.
        prefs.putString2("global_key_cache_top_rom_info", "{\"romId\":3,\"name\":\"Cached\",\"status\":" + Rom.RomStatus.INSTALLED.ordinal() + "}");
        Intent ready = route();
        assertStarts(PrepareRomActivity.class, ready);
        assertEquals("Cached", ((Rom) ready.getParcelableExtra("rom")).getName());

        // The preferences persist within a test, so overwriting the same key with a PENDING status
        // routes the second launch to the chooser.
        prefs.putString2("global_key_cache_top_rom_info", "{\"romId\":3,\"name\":\"Cached\",\"status\":" + Rom.RomStatus.PENDING.ordinal() + "}");
        assertStarts(ChooseRomActivity.class, route());
    }
}
