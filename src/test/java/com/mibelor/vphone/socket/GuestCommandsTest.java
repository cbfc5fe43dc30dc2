/*
 * These Robolectric tests act as the guest inside a virtual phone. Each installs a fake game
 * package made of a base APK and a split APK, launches a space through the FullActivityTest
 * helpers and connects to one of two local sockets in the space's socket path. The first test
 * speaks a text protocol on VPHONE_SOCKET. It writes bare verbs, with JSON after some of them, and
 * reads reply lines that begin with a verb or reply name. It checks the results against files in
 * the space root and in host storage, against a memory file passed as a file descriptor, and
 * against window and activity state. The second test uses the framed VPHONE_IPC channel through
 * SocketConnection, MessageReader and an IController proxy.
 */
package com.mibelor.vphone.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.galtenor.vmlib.space.VirtualSpaceInfo;
import com.mibelor.vphone.FullActivity;
import com.mibelor.vphone.FullActivityTest;
import com.mibelor.vphone.ipc.RemoteServices;
import com.mibelor.vphone.ipc.socket.MessageReader;
import com.mibelor.vphone.ipc.socket.MessageRouter;
import com.mibelor.vphone.ipc.socket.SocketConnection;
import com.mibelor.vphone.ipc.socket.SocketCreator;
import com.mibelor.vphone.ipc.socket.SocketManager;
import com.mibelor.vphone.ipc.socket.SocketParcels;
import com.mibelor.vphone.open.ApkInfo;
import com.mibelor.vphone.open.IController;
import com.mibelor.vphone.work.Snapshot;
import com.ralmemex.xmaster.common.RootFsInstaller;
import com.ralmemex.xmaster.feedback.FloatBallWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.host.EngineShadows;

/**
 * The virtual phone's side of both channels, as a client of the servers the phone screen starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Space.class, EngineShadows.Bridge.class})
public class GuestCommandsTest {
    private static final String GAME = "com.example.game";

    private LocalSocket client;
    private BufferedReader replies;

    // Writes a 300,000-byte base APK and a 100,000-byte split APK in a temporary directory. It
    // then registers a PackageInfo whose source and split paths point at them, so the import later
    // reports a total of 400,000 bytes.
    private static File installGame() throws Exception {
        File dir = Files.createTempDirectory("host-app").toFile();
        File base = new File(dir, "base.apk");
        File split = new File(dir, "split_config.arm.apk");
        Files.write(base.toPath(), new byte[300_000]);
        Files.write(split.toPath(), new byte[100_000]);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = base.getPath();
        info.applicationInfo.splitSourceDirs = info.applicationInfo.splitPublicSourceDirs = new String[]{split.getPath()};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return dir;
    }

    // Writes the verb's bytes in the default charset with no terminator or length, so nothing in
    // the stream separates one verb from the next. The test spaces later verbs with pauses.
    private void send(String verb) throws Exception {
        client.getOutputStream().write(verb.getBytes());
    }

    /**
     * The next reply line starting with prefix (earlier ones skipped), without the prefix.
     */
    private String reply(String prefix) throws Exception {
        String line;
        while ((line = replies.readLine()) != null) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * The progress reply that ends a transfer (100, or a failure below 0).
     */
    private String lastProgress(String prefix) throws Exception {
        // Skips intermediate progress lines until one ends the transfer. If the stream ends first,
        // reply returns null and the contains call throws, which fails the test.
        String progress;
        do {
            progress = reply(prefix);
        } while (!progress.contains("\"transProgress\":100") && !progress.contains("\"transProgress\":-"));
        return progress;
    }

    @Test
    public void phoneCommandsImportExportAndListApps() throws Exception {
        installGame();
        VirtualSpaceInfo info = FullActivityTest.newInfo();
        FullActivity activity = FullActivityTest.launchSpace(info);
        client = new LocalSocket();
        // A FILESYSTEM-namespace address, so the name is the path of a socket file inside the
        // space's socket directory.
        client.connect(new LocalSocketAddress(new File(info.socketPath, "VPHONE_SOCKET").getPath(),
                LocalSocketAddress.Namespace.FILESYSTEM));
        replies = new BufferedReader(new InputStreamReader(client.getInputStream()));

        send("IMPORT_APP{\"pkgName\":\"" + GAME + "\"}");
        String done = lastProgress("IMPORT_APP");
        // 400,000 is the 300,000-byte base plus the 100,000-byte split written by installGame.
        assertTrue(done, done.contains("\"transProgress\":100") && done.contains("\"fileSize\":400000"));
        File imported = new File(info.spaceRootPath, "sdcard/vphone_space/" + GAME);
        // In the space's vphone_space/<package> folder, the base APK is renamed to <package>.apk
        // and the split keeps its own file name.
        assertEquals(300_000, new File(imported, GAME + ".apk").length());
        assertEquals(100_000, new File(imported, "split_config.arm.apk").length());

        // The export names the APK by its path as seen inside the space. The copy lands in the
        // host's external storage under vphone_space.
        send("EXPORT_APP{\"pkgName\":\"" + GAME + "\",\"publicSourceDir\":\"/sdcard/vphone_space/" + GAME + "/" + GAME + ".apk\"}");
        assertTrue(lastProgress("EXPORT_APP").contains("\"transProgress\":100"));
        assertEquals(300_000, new File(Environment.getExternalStorageDirectory(), "vphone_space/" + GAME + ".apk").length());

        send("NOT_A_VERB");
        Thread.sleep(1500);
        send("GET_FLOAT_BALL_CONFIG");
        // The next line must be this reply, so the unknown verb sent earlier produced no line. The
        // config value follows the verb name with no separator.
        assertEquals("GET_FLOAT_BALL_CONFIGtrue", replies.readLine());
        Thread.sleep(1500);
        send("GET_ALL_APK");
        // The reply line carries only metadata. The package list itself arrives through a file
        // descriptor passed as ancillary data with that read.
        String memoryFile = reply("REPLY_ALL_APK");
        // Pulls the digits after "fileSize":, so a reply such as {"fileSize":512,...} yields 512
        // bytes to read from the descriptor.
        int size = Integer.parseInt(memoryFile.replaceAll(".*\"fileSize\":(\\d+).*", "$1"));
        // Ancillary descriptors belong to the data just read, so they are fetched right after the
        // reply line is consumed and before any further read.
        FileDescriptor[] fds = client.getAncillaryFileDescriptors();
        assertNotNull(fds);
        byte[] list = new byte[size];
        new FileInputStream(fds[0]).read(list);
        assertTrue(new String(list), new String(list).contains("\"pkgName\":\"" + GAME + "\""));

        // Overlay permission is granted before the ball is asked to show.
        ShadowSettings.setCanDrawOverlays(true);
        Thread.sleep(1500);
        send("CUSTOM_APPDATA{\"priKey1\":16000,\"priKey2\":1,\"desc\":\"first app\"}");
        Thread.sleep(1500);
        send("SHOW_FLOAT_BALL");
        FloatBallWindow ball = FloatBallWindow.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Polls up to 100 × 50 ms, about 5 seconds, idling the main looper on each pass so that
        // work queued there from the socket thread runs.
        for (int i = 0; i < 100 && !ball.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ball.isShowing());
        // The hide is checked through the private floatBallView field, read by reflection, because
        // the ball's own showing state is not what is asserted after the hide.
        View ballView = ReflectionHelpers.getField(ball, "floatBallView");
        Thread.sleep(1500);
        send("HIDE_FLOAT_BALL");
        for (int i = 0; i < 100 && ballView.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, ballView.getVisibility());

        Thread.sleep(1500);
        send("START_SETTING_ACTIVITY");
        Intent settings = null;
        // The same 5-second polling pattern, this time on the application's started activities,
        // since the server thread starts the settings screen.
        for (int i = 0; i < 100 && settings == null; i++) {
            Thread.sleep(50);
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("com.mibelor.vphone.module.innersetting.InnerSettingMainActivity", settings.getComponent().getClassName());

        Thread.sleep(1500);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.txt");
        Files.write(picked.toPath(), "notes".getBytes());
        File station = new File(info.spaceRootPath, "sdcard/importFile");
        station.mkdirs();
        // The import folder in the space already holds an a.txt with other content, so the picked
        // file must be stored under a new name.
        Files.write(new File(station, "a.txt").toPath(), "older".getBytes());
        send("START_FILE_IMPORT_ACTIVITY");
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = null;
        for (int i = 0; i < 100 && pick == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            pick = shadow.getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the picker result as RESULT_OK with a file Uri of the cached copy, which starts
        // the import that the following replies report.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(reply("ADD_IMPORT_FILE_LIST").contains("\"name\":\"a.txt\""));
        assertTrue(reply("IMPORT_FILE_PROGRESS").contains("\"progress\":100"));
        // The existing a.txt is kept, and the new copy gets the "(1)" suffix before its extension.
        assertEquals("notes", new String(Files.readAllBytes(new File(station, "a(1).txt").toPath())));
    }

    @Test
    public void controllerAnswersOverTheFramedChannel() throws Exception {
        installGame();
        VirtualSpaceInfo info = FullActivityTest.newInfo();
        FullActivityTest.launchSpace(info);
        LocalSocket socket = new LocalSocket();
        // The one-argument LocalSocketAddress uses the ABSTRACT namespace, unlike the FILESYSTEM
        // address in the other test.
        socket.connect(new LocalSocketAddress(new File(info.socketPath, "VPHONE_IPC").getPath()));
        SocketManager manager = new SocketManager();
        SocketConnection connection = new SocketConnection(manager, socket);
        // The first frame announces the client's SocketCreator before any reader runs, and the
        // same SocketCreator is given to the reader.
        connection.writeFrame(SocketParcels.marshall(new SocketCreator(1)));
        // The reader thread routes incoming frames through a MessageRouter that shares the manager
        // with the connection. Proxy calls only get their replies while this thread runs.
        new Thread(new MessageReader("guest", new SocketCreator(1), connection, new MessageRouter(manager))).start();
        IController controller = RemoteServices.getProxy(connection, IController.class, "controller");

        ApkInfo game = controller.getPackageInfo(GAME, 0);
        assertEquals(GAME, game.packageName);

        BlockingQueue<Snapshot> snapshots = new LinkedBlockingQueue<>();
        // The callback only queues snapshots, and the loop below consumes them on the test thread.
        controller.requestImportPackage(1, GAME, "imports/game", snapshots::add);
        Snapshot last;
        do {
            // Waits up to 10 seconds for each snapshot. A null from a timeout would throw at
            // getState and fail the test.
            last = snapshots.poll(10, TimeUnit.SECONDS);
        } while (last.getState() == Snapshot.STATE_RUNNING);
        assertEquals(Snapshot.STATE_SUCCESS, last.getState());
        assertEquals(400_000, last.progress.current);
        Application app = RuntimeEnvironment.getApplication();
        // The import target path was given as relative to space 1's root, and the APK folder "app"
        // is placed inside it.
        File target = new File(RootFsInstaller.getInstance(app, null).createSpaceInfo(1).spaceRootPath, "imports/game/app");
        assertEquals(100_000, new File(target, "split_config.arm.apk").length());

        // once the channel is closed, a call fails at once instead of waiting for a reply
        socket.close();
        // The call runs on another thread so that a call which blocks cannot hang the test. The
        // 10-second get would throw a TimeoutException out of the test, while a normal return
        // reaches fail().
        Future<ApkInfo> call = Executors.newSingleThreadExecutor().submit(() -> controller.getPackageInfo(GAME, 0));
        try {
            call.get(10, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }
}
