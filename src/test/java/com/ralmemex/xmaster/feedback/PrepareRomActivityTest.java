/*
 * Runs PrepareRomActivity against the local ROM server with engine calls shadowed. Each run builds
 * the activity and then advances the main looper in 50 ms steps, collecting every started activity
 * and service intent, until a given condition holds or time runs out. Progress values come from
 * service intents that carry key_foreground_progress. setUp resets static singletons so that each
 * test builds them for its own application. The tests cover a full download, check, install and
 * launch; an md5 mismatch that must not install; and a broken download that must resume with a
 * Range request.
 */
package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.mibelor.vphone.FullActivity;
import com.mibelor.vphone.module.HelloActivity;
import com.mibelor.vphone.module.MainActivity;
import com.google.gson.JsonParser;
import com.ralmemex.xmaster.common.DownloadService;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.common.VPhonePaths;
import com.ralmemex.xmaster.db.entity.Rom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.EngineShadows;
import stubs.host.NativeLibraries;
import stubs.server.LocalServer;
import stubs.server.RomApi;

/** The ROM screen downloads the ROM the server offers, checks it, installs it and launches the phone screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Space.class, EngineShadows.Util.class})
public class PrepareRomActivityTest {
    private Application app;
    private LocalServer server;
    // Every activity start seen by collect, in order; launches.get(0) is the first one.
    private final List<Intent> launches = new ArrayList<>();
    // Each progress value sent to the download service, in the order sent.
    private final List<Integer> notifiedProgress = new ArrayList<>();
    private PrepareRomActivity activity;
    // The last service intent that carried progress; it is later used to build DownloadService so
    // its notification can be read.
    private Intent progressNotice;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NativeLibraries.install(app);
        server = LocalServer.start();
        // The library's provider from the manifest, which hands okdownload its context.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.mibelor.vphone.com.liulishuo.okdownload");
        // Clears the downloader singleton so a download state from an earlier test does not carry
        // over.
        RomDownloader.Companion.setInstance(null);
        // The view models of each test's app are made for that app.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The installer keeps the paths of the app it was made for: one per test's app.
        Field installer = RootFsInstaller.class.getDeclaredField("instance");
        installer.setAccessible(true);
        installer.set(null, null);
        // Free space as the host reports it (the download checks it before writing).
        ShadowStatFs.registerStats(rootfs(), 100_000, 100_000, 100_000);
        // Cleared so the Range check in brokenDownloadResumesAndFinishes sees only this test's
        // file requests.
        RomApi.fileRequests.clear();
    }

    private Rom romFromServer() throws Exception {
        // Asks the local update endpoint for the ROM and maps the "data" object of its JSON reply
        // to a Rom with Gson.
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "/updateVersion/virtualPhone?versionCode=-1&libVerCode=0")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), Rom.class);
    }

    /** Runs the screen until the virtual phone is launched or the time is up; collects what it asked for. */
    private void run(Rom rom, long millis, BooleanSupplier done) throws Exception {
        run(new Intent(app, PrepareRomActivity.class).putExtra("rom", rom), millis, done);
    }

    private void run(Intent intent, long millis, BooleanSupplier done) throws Exception {
        // setup runs the activity through create, start and resume; the field is replaced on each
        // run, so later reads see the latest screen.
        activity = Robolectric.buildActivity(PrepareRomActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + millis;
        // The loop ends on whichever comes first, the deadline or the done condition.
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // The host's clock runs ahead of real time, so delayed work (retries) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            collect();
            // A short real sleep lets the download's own threads progress between looper steps.
            Thread.sleep(10);
        }
        // A final collect picks up intents started in the last step.
        collect();
    }

    private void collect() {
        Intent started;
        // Each getNext call removes the intent it returns, so draining the queues records every
        // start once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            launches.add(started);
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Only intents with the progress extra are kept; other service starts are dropped.
            if (started.hasExtra("key_foreground_progress")) {
                notifiedProgress.add(started.getIntExtra("key_foreground_progress", -1));
                progressNotice = started;
            }
        }
    }

    private boolean launched() {
        return !launches.isEmpty();
    }

    private boolean launchedAndClosed() {
        // Also requires the screen to be finishing, because it must close after launching the
        // phone screen.
        return launched() && activity.isFinishing();
    }

    private File rootfs() {
        return new File(VPhonePaths.Companion.getRootFsPath(app));
    }

    @Test
    public void downloadsChecksInstallsAndLaunches() throws Exception {
        Rom rom = romFromServer();
        // This first run stops as soon as one progress notice is seen, well before the launch.
        run(rom, 60_000, () -> progressNotice != null);
        // A tap on the download's notification opens the ROM screen of that ROM.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, progressNotice).create();
        // Starting the command puts the service in the foreground, which gives it a notification
        // whose content intent can be read.
        service.startCommand(0, 1);
        Intent tap = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The second run builds a new activity from the tap intent, so the rom field read by
        // reflection below belongs to that screen.
        run(tap, 60_000, this::launchedAndClosed);
        assertEquals(rom.getName(), ((Rom) ReflectionHelpers.getField(activity, "rom")).getName());

        // Requires at least one value strictly between 0 and 100 as well as 100 itself; the list
        // is printed if the check fails.
        assertTrue(notifiedProgress.toString(), notifiedProgress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(notifiedProgress.contains(100));
        assertTrue(new File(rootfs(), "init").exists());
        assertTrue(new File(rootfs(), "system/build.prop").exists());
        assertEquals("com.mibelor.vphone.FullActivity", launches.get(0).getComponent().getClassName());
        assertNotNull(launches.get(0).getSerializableExtra("VirtualSpaceInfo"));
        assertTrue(activity.isFinishing());

        // The phone screen starts on the installed ROM: init runs through the engine's loader.
        Robolectric.buildActivity(FullActivity.class, launches.get(0)).setup();
        // Waits for the engine shadow to record nativeExecInit; its arguments must be loader32 and
        // then init, both under the root fs path.
        assertEquals("nativeExecInit " + rootfs() + "/system/bin/loader32," + rootfs() + "/init",
                EngineShadows.await("nativeExecInit"));

        // The next start of the app goes home.
        Robolectric.buildActivity(HelloActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void md5MismatchFailsWithoutInstalling() throws Exception {
        Rom rom = romFromServer();
        // Replaces the server's md5 so the check after the download fails.
        rom.setMd5("00000000000000000000000000000000");
        // The run stops at the first toast rather than waiting for a launch.
        run(rom, 20_000, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("下载失败~", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(rootfs(), "init").exists());
        assertFalse(launched());
    }

    @Test
    public void brokenDownloadResumesAndFinishes() throws Exception {
        // Sets the stub server's breakNextAt to 200_000 before the run; the check below expects a
        // later file request with a Range starting past zero.
        RomApi.breakNextAt = 200_000;
        run(romFromServer(), 60_000, this::launchedAndClosed);

        // The pattern needs a start offset of at least 1 with no leading zero; for example
        // "bytes=200000-" matches while "bytes=0-" does not, so only a resumed request passes.
        assertTrue(RomApi.fileRequests.toString(), RomApi.fileRequests.stream()
                .anyMatch(range -> range.matches("bytes=[1-9][0-9]*-.*")));
        assertTrue(new File(rootfs(), "init").exists());
        assertTrue(launched());
    }
}
