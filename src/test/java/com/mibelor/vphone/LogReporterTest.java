/*
 * Checks that LogReporter.checkAndReport zips the log folder into report.zip and keeps it while
 * uploads fail. It also checks that a later run uploads the zip and records feedback of type 7
 * pointing to it. On success the zip is deleted and the first-launch report flag is set. The
 * static started flag is reset by reflection between the two runs.
 */
package com.mibelor.vphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mibelor.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AppApi;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {

    @Test
    public void pendingReportIsUploadedAndCommittedAsTypeSeven() throws Exception {
        LocalServer.start();
        File baseDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vp_log");
        baseDir.mkdirs();
        Files.write(new File(baseDir, "log.txt").toPath(), "boot log".getBytes());
        // The log is zipped into a report; while uploads fail it stays for the next launch.
        AppApi.uploadsClosed = true;
        try {
            LogReporter.checkAndReport(baseDir);
        } finally {
            AppApi.uploadsClosed = false;
        }
        // The zip left behind by the failed run is kept, to compare with the uploaded bytes.
        byte[] zip = Files.readAllBytes(new File(baseDir, "report.zip").toPath());
        // Index of the first feedback record added by the second run.
        int before = AppApi.FEEDBACK.size();

        java.lang.reflect.Field started = LogReporter.class.getDeclaredField("started");
        started.setAccessible(true);
        // Clearing the flag lets the second call run as it would on a fresh launch in the same
        // process.
        started.set(null, false);
        LogReporter.checkAndReport(baseDir);

        JsonObject record = AppApi.FEEDBACK.get(before);
        assertEquals(7, record.get("feedback_type").getAsInt());
        String url = record.get("feedback_img").getAsString();
        // The upload key is the part of the URL from "vphone/logs/" on, and it is the key the
        // uploaded bytes are stored under.
        String key = url.substring(url.indexOf("vphone/logs/"));
        assertTrue(key.endsWith(".zip"));
        assertArrayEquals(zip, AppApi.UPLOADS.get(key));
        assertFalse(new File(baseDir, "report.zip").exists());
        assertTrue(PrefsHelper.open(RuntimeEnvironment.getApplication(), "global_config")
                .getBoolean("global_key_first_launch_report", false));
    }
}
