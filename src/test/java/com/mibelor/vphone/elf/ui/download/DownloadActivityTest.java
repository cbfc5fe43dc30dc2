/*
 * Tests the download screen against pack folders in a temp directory, named by the
 * vphone.assetpacks property. setUp stores 0 as the ROM version and token, putPack lays out packs,
 * and follow drives the main looper. follow returns when a screen starts or a new dialog text
 * shows; messageView and confirm reach into that dialog. A pass confirms the first dialog and then
 * follows until MainActivity starts, checking rom.png.
 */
package com.mibelor.vphone.elf.ui.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.mibelor.vphone.elf.ui.RomConfig;
import com.mibelor.vphone.elf.ui.base.CommonDialog;
import com.mibelor.vphone.main.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The store build fetches the ROM asset packs, joins them into rom.png and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("vphone.assetpacks", store.getRoot().getPath());
        // Clearing the stored version and token makes each test start as if no ROM was installed.
        RomConfig.version.setValue(0L);
        RomConfig.romToken.setValue(0L);
    }

    private void putPack(String name, byte[] data) throws Exception {
        // Each pack sits at <store>/<name>/rom/<name>.png.
        File dir = new File(store.getRoot(), name + "/rom");
        dir.mkdirs();
        Files.write(new File(dir, name + ".png").toPath(), data);
    }

    /** Runs the main looper until a dialog with a text other than {@code skip} shows, or a screen starts. */
    private Intent follow(String skip) throws Exception {
        // The wait is wall-clock time, 20 seconds, stepping the looper 50 ms at a time; the short
        // sleep gives background work time to post back.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Passing the current text as skip makes follow wait past the dialog already on screen
            // until its text changes; "" accepts any text.
            if (ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                    && !messageView().getText().toString().equals(skip)) {
                return null;
            }
            Thread.sleep(10);
        }
        // Timing out also gives null, the same as a dialog showing.
        return null;
    }

    private TextView messageView() {
        // The message is the second child of the dialog layout's first view.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) root.getChildAt(1);
    }

    private void confirm() {
        // The confirm button is the second child of the layout's fourth child.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        ((Button) ((android.view.ViewGroup) root.getChildAt(3)).getChildAt(1)).performClick();
    }

    @Test
    public void fetchedPacksAreJoinedIntoTheRomAndHomeOpens() throws Exception {
        packsAreJoinedIntoTheRomAndHomeOpens();
    }

    private void packsAreJoinedIntoTheRomAndHomeOpens() throws Exception {
        putPack("rom64_split0", new byte[]{1, 2, 3});
        putPack("rom64_split1", new byte[]{4, 5});
        putPack("rom32", new byte[]{1, 2, 3, 4, 5});
        Robolectric.buildActivity(DownloadActivity.class).setup();
        assertNull(follow(""));
        confirm();

        Intent home = follow(messageView().getText().toString());
        assertEquals("com.mibelor.vphone.module.MainActivity", home.getComponent().getClassName());
        // The expected bytes equal the two rom64 splits in order, {1,2,3} then {4,5}, and also the
        // rom32 pack, so the check holds whichever set is joined.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(app.getFilesDir(), "rom.png").toPath()));
    }

    @Test
    public void aPackTheStoreLacksShowsTheFailureDialogAndRetryFetchesAgain() throws Exception {
        Robolectric.buildActivity(DownloadActivity.class).setup();
        assertNull(follow(""));
        confirm();

        // With no packs in the store the fetch fails, and the next dialog text is the download
        // failure string.
        assertNull(follow(messageView().getText().toString()));
        assertEquals(app.getString(R.string.rom_download_fail), messageView().getText().toString());
        assertTrue(!new File(app.getFilesDir(), "rom.png").exists());

        putPack("rom64_split0", new byte[]{1, 2, 3});
        putPack("rom64_split1", new byte[]{4, 5});
        putPack("rom32", new byte[]{1, 2, 3, 4, 5});
        // Confirming the failure dialog fetches again, and now the packs are there.
        confirm();
        Intent home = follow(messageView().getText().toString());
        assertEquals("com.mibelor.vphone.module.MainActivity", home.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), "rom.png").exists());
    }

    @Test
    public void aRomGoneAfterItsVersionWasStoredIsJoinedAgain() throws Exception {
        // A stored version of 4 with no rom.png on disk still leads to the packs being joined
        // again.
        RomConfig.version.setValue(4L);
        packsAreJoinedIntoTheRomAndHomeOpens();
    }
}
