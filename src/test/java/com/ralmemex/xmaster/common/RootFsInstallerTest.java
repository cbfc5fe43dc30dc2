/*
 * These Robolectric tests cover the RootFsInstaller singleton: installing a ROM zip from a given
 * path and launching the space. setUp clears the static instance by reflection, so each test gets
 * a fresh installer bound to its own activity and listener. setupSpaceAsync runs the install, and
 * the listener's onInstallDone chains to launchSpace(1), so one wait covers both install and
 * launch. A zip served by the local test server is expected to produce a rootfs with init,
 * symlinked binaries and the preloader library. Non-zip bytes are expected to leave both flags
 * false and start no activity.
 */
package com.ralmemex.xmaster.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galtenor.vmlib.space.VirtualSpaceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.time.Duration;

import stubs.server.LocalServer;

/** Installing a ROM zip from a given path (the store build's OBB) and launching the space. */
@RunWith(RobolectricTestRunner.class)
public class RootFsInstallerTest {
    private Application app;
    private Activity screen;
    private boolean installed;
    private boolean launched;
    /**
     * Both tests share this listener. onStage is ignored, and the two flags record whether install
     * finished and whether launch was reported.
     */
    private final RootFsInstaller.RootFsListener listener = new RootFsInstaller.RootFsListener() {
        @Override
        public void onStage(int stage) {
        }

        @Override
        public void onInstallDone() {
            installed = true;
            // The installer is fetched again with this listener, and space 1 is launched from
            // inside the install callback.
            RootFsInstaller.getInstance(screen, this).launchSpace(1);
        }

        @Override
        public void onLaunched() {
            launched = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        Field instance = RootFsInstaller.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static field, which would otherwise keep an earlier test's installer along
        // with its activity and listener.
        instance.set(null, null);
    }

    private File romFromServer() throws Exception {
        LocalServer server = LocalServer.start();
        // The ROM bytes are fetched over HTTP from the local server with the JDK HttpClient and
        // read fully into memory.
        byte[] rom = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "/vphone/rom/rootfs.zip")).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
        // The zip is stored in the cache directory under an OBB-style name, the kind of path the
        // store build passes in.
        File obb = new File(app.getCacheDir(), "main.23.com.mibelor.vphone.obb");
        Files.write(obb.toPath(), rom);
        return obb;
    }

    private void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Advances the main looper by 50 ms per pass with a short real sleep, and stops early once
        // onLaunched has fired.
        while (System.currentTimeMillis() < end && !launched) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void installsFromTheGivenPathThenLaunches() throws Exception {
        File obb = romFromServer();
        RootFsInstaller installer = RootFsInstaller.getInstance(screen, listener);
        installer.setupSpaceAsync(1, obb.getPath());
        waitFor(20_000);

        String rootfs = VPhonePaths.Companion.getRootFsPath(app);
        assertTrue(installed);
        assertTrue(installer.isInstalled());
        assertTrue(new File(rootfs, "init").exists());
        // system/bin/ls must be a symbolic link, not a copy, once installation has finished.
        assertTrue("links made", Files.isSymbolicLink(new File(rootfs, "system/bin/ls").toPath()));
        assertTrue(new File(app.getApplicationInfo().dataDir, "vpd/libpreloader64.so").exists());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mibelor.vphone.FullActivity", launch.getComponent().getClassName());
        // The launch intent carries the space description as a serializable extra under the key
        // "VirtualSpaceInfo".
        VirtualSpaceInfo info = (VirtualSpaceInfo) launch.getSerializableExtra("VirtualSpaceInfo");
        assertEquals(rootfs, info.romRootfsPath);
        assertTrue(info.width > 0 && info.height > 0);
        // The GP_VERSION property is stored as the string "false".
        assertEquals(String.valueOf(false), info.getExcessProps().get("ro.vphone.GP_VERSION"));
        assertNotNull(info.getExcessProps().get("ro.vphone.existPackageNameStatus"));
        assertTrue(launched);
    }

    @Test
    public void brokenRomIsNotInstalledNorLaunched() throws Exception {
        File broken = new File(app.getCacheDir(), "main.23.com.mibelor.vphone.obb");
        Files.write(broken.toPath(), "not a zip".getBytes());
        RootFsInstaller installer = RootFsInstaller.getInstance(screen, listener);
        installer.setupSpaceAsync(1, broken.getPath());
        // The wait is shorter here because no launch is expected. It simply runs out while both
        // flags stay false.
        waitFor(3_000);

        assertFalse(installed);
        assertFalse(installer.isInstalled());
        // A null next activity means no space launch was attempted for the broken file.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(launched);
    }
}
