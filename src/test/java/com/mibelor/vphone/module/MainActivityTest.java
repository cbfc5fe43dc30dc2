/*
 * Tests the home screen against an installed space and the local server. The @Before step starts
 * the server and resets the RootFsInstaller singleton. It then creates an init file under the
 * installer's root and grants permissions. launchWhenRomKnown stores an installed ROM version and
 * waits until the screen has saved the server's ROM info. It then taps launch, and the stored
 * version decides whether the space starts or an update is offered. The quick-start test uses a
 * picker screen to add apps and reorders them. It recreates the screen to check that the order
 * persists, then deletes the apps in edit mode.
 */
package com.mibelor.vphone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.common.QuickStartListController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsHelper config = PrefsHelper.open(app, "global_config");

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each round.
     * It idles once more before asserting, so a condition that never holds fails the test instead
     * of hanging.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void installedSpaceWithPermissions() throws Exception {
        LocalServer.start();
        // Clears the static singleton so getInstance builds a new installer for this test's
        // application.
        java.lang.reflect.Field instance = RootFsInstaller.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The installer is made once per process and keeps the data directory it first saw.
        java.lang.reflect.Field root = RootFsInstaller.class.getDeclaredField("rootPath");
        root.setAccessible(true);
        // Reading rootPath from a fresh instance gives this run's directory; an empty
        // sys/sys01/init file there is how the setup makes the space look installed.
        File init = new File(root.get(RootFsInstaller.getInstance(app, null)) + "/sys/sys01/init");
        init.getParentFile().mkdirs();
        init.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // The first-app activation flag is set for every test in this class.
        config.putBoolean2("global_key_activate_the_first_app", true);
    }

    private Activity launchWhenRomKnown(int installedRomVersion) throws Exception {
        config.putInt2("global_key_rom_version_code", installedRomVersion);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ROM info preference starts empty and is filled only after the server's answer is
        // saved, so launch is tapped only once the screen knows the server's ROM.
        await(() -> !config.getString("global_key_rom_info", "").isEmpty());
        main.findViewById(R.id.btn_launch).performClick();
        return main;
    }

    @Test
    public void launchStartsTheInstalledSpace() throws Exception {
        // Integer.MAX_VALUE as the installed version means no server ROM is newer, so launch goes
        // straight to starting the space.
        launchWhenRomKnown(Integer.MAX_VALUE);
        // peekNextStartedActivity leaves the intent queued, so polling many times does not consume
        // it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && "com.mibelor.vphone.FullActivity".equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void newerRomOnTheServerOffersTheUpdate() throws Exception {
        // An installed version of 0 makes the server's ROM newer, so tapping launch shows the
        // update dialog instead.
        launchWhenRomKnown(0);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(View.VISIBLE, update.findViewById(R.id.btn_update).getVisibility());
    }

    /**
     * Measures and lays out the grid again on each call at exactly 480x800, so its children match
     * the adapter's current items.
     */
    private static RecyclerView grid(Activity main) {
        RecyclerView grid = main.findViewById(R.id.appIconRecycleView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Taps the add tile, picks the app in the picker and hands its result back. */
    private static void add(Activity main, String label) throws Exception {
        RecyclerView grid = grid(main);
        // The add tile is always the grid's last child; tapping it starts the picker for a result.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.appLayout).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the home screen started, so it sees the same
        // extras.
        Activity picker = Robolectric.buildActivity(AddQuickStartAppActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.installAppRecycleView);
        HomeFixtures.layout(list);
        // Clicks the add button on every row whose label matches and leaves the other rows alone.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((android.widget.TextView) row.findViewById(R.id.appNameTextView)).getText().toString())) {
                row.findViewById(R.id.addQuickStartAppButton).performClick();
            }
        }
        // Hands the picker's result back under the original request intent, then idles so the grid
        // updates before the next add.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickStartAppsAreAddedRemovedAndKeepTheirOrder() throws Exception {
        config.putBoolean2("global_key_install_the_first_app", true);
        HomeFixtures.installedApps(app, "com.a:Alpha", "com.b:Beta");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // A single child means only the add tile is present before any app is added.
        await(() -> grid(first.get()).getAdapter() != null && grid(first.get()).getChildCount() == 1);
        add(first.get(), "Alpha");
        add(first.get(), "Beta");
        QuickStartListController tiles = (QuickStartListController) grid(first.get()).getAdapter();
        // After adding Alpha then Beta, Beta is at index 0, so each new app goes to the front.
        assertEquals("com.b", tiles.getItem(0).getPackageName());
        // Moving index 0 to 1 gives Alpha, Beta; the second screen must read that order from
        // storage after the first one is destroyed.
        tiles.moveItem(0, 1);
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // Three children: the two apps plus the add tile.
        await(() -> grid(second.get()).getAdapter() != null && grid(second.get()).getChildCount() == 3);
        QuickStartListController again = (QuickStartListController) grid(second.get()).getAdapter();
        assertEquals("com.a", again.getItem(0).getPackageName());
        assertEquals("com.b", again.getItem(1).getPackageName());
        View tile = grid(second.get()).getChildAt(0);
        ViewGroup app = tile.findViewById(R.id.appLayout);
        // The tile's layout holds the icon at child 0 and the label at child 1.
        assertEquals("Alpha", ((TextView) app.getChildAt(1)).getText().toString());
        assertNotNull(((ImageView) app.getChildAt(0)).getDrawable());
        // The delete button stays hidden outside edit mode.
        assertEquals(View.GONE, tile.findViewById(R.id.deleteButton).getVisibility());

        // Removing the apps leaves the add tile.
        again.enterEditMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid(second.get()).getChildAt(0).findViewById(R.id.deleteButton).getVisibility());
        // Index 0 is deleted twice, each time confirmed in the dialog; the idle first lets the
        // grid show the state left by the previous removal.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            grid(second.get()).getChildAt(0).findViewById(R.id.deleteButton).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        }
        assertEquals(1, again.getItemCount());
        // Once every app is removed, the only item left is the add placeholder.
        assertTrue(again.isPlaceholderAt(0));
    }
}
