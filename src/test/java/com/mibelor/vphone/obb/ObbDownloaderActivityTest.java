/*
 * These Robolectric tests drive the expansion-file screen and its download service together,
 * sampling the screen's status and percentage text while the main looper runs. The activity is
 * built first and its requested service start is replayed by hand, because Robolectric does not
 * run started services by itself. Sampling stops when an activity start is seen or time runs out.
 * One test puts a 400,000-byte file in the app's OBB folder and expects a downloading state, a
 * 1–99% reading and a handoff to the launcher. The other writes no file and expects an unlicensed
 * failure with the dashboard hidden.
 */
package com.mibelor.vphone.obb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibelor.vphone.main.R;
import com.mibelor.vphone.module.LauncherActivity;
import com.ralmemex.xmaster.common.RootFsInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/** The expansion-file screen shows the download's states and progress, then hands over. */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderActivityTest {
    private Application app;
    private ObbDownloaderActivity screen;
    /**
     * A LinkedHashSet keeps each distinct text once, in the order first seen, so a failed
     * assertion prints the sequence of states the screen went through.
     */
    private final Set<String> statuses = new LinkedHashSet<>();
    private final Set<String> percents = new LinkedHashSet<>();
    /**
     * Stays null until the polling loop sees a started activity, which also ends the loop.
     */
    private Intent next;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screen checks external storage, so it is reported as mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void run(long millis) throws Exception {
        // setup() runs create, start and resume; the screen is expected to ask for the service
        // during that, and getNextStartedService consumes that request.
        screen = Robolectric.buildActivity(ObbDownloaderActivity.class).setup().get();
        Robolectric.buildService(ObbDownloaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + millis;
        // Each pass advances the main looper by 50 ms and then sleeps 10 ms of real time so the
        // service's background work can progress. The loop ends after millis of wall time, or
        // earlier on the first started activity.
        while (System.currentTimeMillis() < end && next == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            statuses.add(((TextView) screen.findViewById(R.id.statusText)).getText().toString());
            percents.add(((TextView) screen.findViewById(R.id.progressAsPercentage)).getText().toString());
            // getNextStartedActivity removes the intent it returns, so the first non-null value is
            // kept here and ends the loop.
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadShowsProgressThenOpensTheLauncher() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        dir.mkdirs();
        // Written before run so the file is already present when the service starts; the test
        // expects it to be the file that is reported as downloaded.
        Files.write(new File(dir, "main.23." + app.getPackageName() + ".obb").toPath(), new byte[400_000]);
        run(10_000);

        assertTrue(statuses.toString(), statuses.contains(app.getString(R.string.state_downloading)));
        // [1-9][0-9]? accepts 1% through 99%, so at least one sample must have been caught
        // mid-transfer rather than only at 0% or 100%.
        assertTrue(percents.toString(), percents.stream().anyMatch(p -> p.matches("[1-9][0-9]?%")));
        // When storage is reported low, no handoff is expected and next stays null.
        if (RootFsInstaller.getInstance(app, null).isStorageLow()) {
            assertEquals(null, next);
        } else {
            assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void refusedLicenceShowsTheFailureWithoutTheDashboard() throws Exception {
        // No expansion file is written here, so the failure is expected well within the shorter
        // 2-second window.
        run(2_000);

        assertTrue(statuses.toString(), statuses.contains(app.getString(R.string.state_failed_unlicensed)));
        assertEquals(View.GONE, screen.findViewById(R.id.downloaderDashboard).getVisibility());
        assertEquals(null, next);
    }
}
