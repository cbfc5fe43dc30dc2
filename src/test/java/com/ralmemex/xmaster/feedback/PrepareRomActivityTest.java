package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralmemex.xmaster.common.VPhonePaths;
import com.ralmemex.xmaster.db.entity.Rom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;
import stubs.server.RomApi;

/** J4: the ROM screen downloads the ROM the server offers, checks it, installs it and launches it. */
@RunWith(RobolectricTestRunner.class)
public class PrepareRomActivityTest {
    private Application app;
    private LocalServer server;
    private final List<Intent> launches = new ArrayList<>();
    private final List<Integer> notifiedProgress = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start();
        RomDownloader.Companion.setInstance(null);
        RomApi.fileRequests.clear();
    }

    private Rom romFromServer() throws Exception {
        String body = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "/updateVersion/virtualPhone?versionCode=-1&libVerCode=0")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        return new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("data"), Rom.class);
    }

    /** Runs the screen until the virtual phone is launched or the time is up; collects what it asked for. */
    private PrepareRomActivity run(Rom rom, long millis, BooleanSupplier done) throws Exception {
        PrepareRomActivity activity = Robolectric.buildActivity(PrepareRomActivity.class,
                new Intent(app, PrepareRomActivity.class).putExtra("rom", rom)).setup().get();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            collect();
            Thread.sleep(20);
        }
        collect();
        return activity;
    }

    private void collect() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            launches.add(started);
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.hasExtra("key_foreground_progress")) {
                notifiedProgress.add(started.getIntExtra("key_foreground_progress", -1));
            }
        }
    }

    private boolean launched() {
        return !launches.isEmpty();
    }

    private File rootfs() {
        return new File(VPhonePaths.Companion.getRootFsPath(app));
    }

    @Test
    public void downloadsChecksInstallsAndLaunches() throws Exception {
        PrepareRomActivity activity = run(romFromServer(), 60_000, this::launched);

        assertTrue("progress notified on the way", notifiedProgress.stream().anyMatch(p -> p > 0 && p < 100));
        assertTrue(notifiedProgress.contains(100));
        assertTrue(new File(rootfs(), "init").exists());
        assertTrue(new File(rootfs(), "system/build.prop").exists());
        assertEquals("com.mibelor.vphone.FullActivity", launches.get(0).getComponent().getClassName());
        assertNotNull(launches.get(0).getSerializableExtra("VirtualSpaceInfo"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void md5MismatchFailsWithoutInstalling() throws Exception {
        Rom rom = romFromServer();
        rom.setMd5("00000000000000000000000000000000");
        run(rom, 20_000, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("下载失败~", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(rootfs(), "init").exists());
        assertFalse(launched());
    }

    @Test
    public void brokenDownloadResumesAndFinishes() throws Exception {
        RomApi.breakNextAt = 200_000;
        run(romFromServer(), 60_000, this::launched);

        assertTrue(RomApi.fileRequests.toString(), RomApi.fileRequests.stream()
                .anyMatch(range -> range.matches("bytes=[1-9][0-9]*-.*")));
        assertTrue(new File(rootfs(), "init").exists());
        assertTrue(launched());
    }
}
