/*
 * Exercises PrepareRomForGPActivity, which asks for ObbDownloaderService. The test starts that
 * service itself, then steps the main looper in 50 ms steps, recording each distinct text of
 * tv_rom_operation, until an activity start appears or time runs out. With an OBB file placed in
 * the app's external obb directory, the screen must show the downloading and install texts, unpack
 * init into the root fs path, launch FullActivity and finish. Without that file, the
 * unlicensed-failure text must appear and nothing may be installed or launched.
 */
package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.obb.ObbDownloaderService;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.common.VPhonePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import stubs.server.LocalServer;

/** The store build's ROM screen downloads the OBB through the expansion downloader and installs it. */
@RunWith(RobolectricTestRunner.class)
public class PrepareRomForGPActivityTest {
    private Application app;
    /**
     * A LinkedHashSet keeps each shown text once, in the order first seen, and is printed in
     * failure messages.
     */
    private final Set<String> statesShown = new LinkedHashSet<>();
    /**
     * The first activity started, or null while none has been started.
     */
    private Intent launch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Marks the host as allowing package installs, set together with mounted external storage
        // before the screen runs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Field installer = RootFsInstaller.class.getDeclaredField("instance");
        installer.setAccessible(true);
        // Clears the installer's static instance so it is built for this test's application and
        // paths.
        installer.set(null, null);
    }

    private void putObb() throws Exception {
        // Starts the local server and uses the bytes of its rootfs.zip as the OBB contents.
        byte[] rom = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(LocalServer.start().url() + "/vphone/rom/rootfs.zip")).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        dir.mkdirs();
        // The file is named in the expansion-file form main.<number>.<package>.obb inside
        // Android/obb/<package>.
        Files.write(new File(dir, "main.23." + app.getPackageName() + ".obb").toPath(), rom);
    }

    /** Opens the screen, runs the download service it starts and follows the screen for a while. */
    private PrepareRomForGPActivity run(long millis) throws Exception {
        PrepareRomForGPActivity activity = Robolectric.buildActivity(PrepareRomForGPActivity.class).setup().get();
        // The screen only requests the service; Robolectric does not run it, so the test builds
        // and starts it from the recorded intent.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(ObbDownloaderService.class, download).create().startCommand(0, 1);
        TextView operation = activity.findViewById(R.id.tv_rom_operation);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && launch == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The text is read every step; the set drops repeated texts.
            statesShown.add(String.valueOf(operation.getText()));
            // Returns null until an activity is started, so the loop stops at the first launch.
            launch = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void downloadedObbIsInstalledFromItsPathAndLaunched() throws Exception {
        putObb();
        PrepareRomForGPActivity activity = run(30_000);

        assertTrue(statesShown.toString(), statesShown.contains(app.getString(R.string.state_downloading)));
        assertTrue(statesShown.toString(), statesShown.contains(app.getString(R.string.install_rom_text)));
        assertTrue(new File(VPhonePaths.Companion.getRootFsPath(app), "init").exists());
        assertEquals("com.mibelor.vphone.FullActivity", launch.getComponent().getClassName());
        // Runs pending main-thread work before checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The next start of the app goes home.
        Robolectric.buildActivity(com.mibelor.vphone.module.HelloActivity.class).setup();
        assertEquals("com.mibelor.vphone.module.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutObbTheRefusedLicenceShowsTheFailure() throws Exception {
        // No launch is expected here, so the loop runs for the full 3 s and only collects texts.
        run(3_000);

        assertTrue(statesShown.toString(), statesShown.contains(app.getString(R.string.state_failed_unlicensed)));
        assertFalse(new File(VPhonePaths.Companion.getRootFsPath(app), "init").exists());
        assertEquals(null, launch);
    }
}
