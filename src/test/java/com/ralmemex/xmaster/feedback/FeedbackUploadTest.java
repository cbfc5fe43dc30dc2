/*
 * Checks FeedbackViewModel's submit path against the in-process LocalServer. The test calls
 * uploadImages with local file paths and polls the model's result until it leaves RUNNING. On
 * success there must be one new feedback record with the set type and description, and its
 * comma-joined image URLs must each point at the bytes stored in AppApi.UPLOADS. With uploads
 * closed the result must be FAILED and no record may be added. The waitFor poll here is shared
 * with other tests.
 */
package com.ralmemex.xmaster.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.ralmemex.xmaster.TaskStatus;
import com.ralmemex.xmaster.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.server.AppApi;
import stubs.server.LocalServer;

/** Feedback submit: upload token, each image to the upload host, then the feedback record. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {

    /**
     * Polls up to 200 times, 25 ms apart, which is about 5 s in all. Each round idles the main
     * looper so main-thread callbacks and LiveData posts are delivered; the final assert fails the
     * test if the condition never held.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    private UserState submit(FeedbackViewModel model, String... paths) throws Exception {
        model.uploadImages(Arrays.asList(paths));
        // Both checks are needed: the value can be null before the first post, or RUNNING while
        // uploads are still going.
        waitFor(() -> model.getResult().getValue() != null
                && model.getResult().getValue().getStatus() != TaskStatus.RUNNING);
        return model.getResult().getValue();
    }

    @Test
    public void twoImagesAreUploadedAndNamedInTheRecord() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File a = new File(app.getCacheDir(), "a.jpg");
        File b = new File(app.getCacheDir(), "b.jpg");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});
        // The record count is taken first, so get(before) reads the record this test adds even
        // when earlier tests left records in the shared server list.
        int before = AppApi.FEEDBACK.size();
        FeedbackViewModel model = new FeedbackViewModel(app);
        model.getFeedbackType().set(2);
        model.getDescription().set("crash on start");

        assertEquals(TaskStatus.SUCCESS, submit(model, a.getPath(), b.getPath()).getStatus());

        JsonObject record = AppApi.FEEDBACK.get(before);
        assertEquals(2, record.get("feedback_type").getAsInt());
        assertEquals("crash on start", record.get("feedback_des").getAsString());
        String[] urls = record.get("feedback_img").getAsString().split(",");
        assertEquals(2, urls.length);
        // The upload key is the URL from its "vphone/" part on; for example, a URL ending
        // ".../vphone/x.jpg" is looked up as "vphone/x.jpg". The order of URLs must match the
        // order of paths given.
        assertArrayEquals(new byte[]{1, 2, 3}, AppApi.UPLOADS.get(urls[0].substring(urls[0].indexOf("vphone/"))));
        assertArrayEquals(new byte[]{4, 5}, AppApi.UPLOADS.get(urls[1].substring(urls[1].indexOf("vphone/"))));
    }

    @Test
    public void closedUploadServiceFailsWithoutRecord() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        File a = new File(app.getCacheDir(), "a.jpg");
        Files.write(a.toPath(), new byte[]{1});
        int before = AppApi.FEEDBACK.size();
        // The flag is static on AppApi, so it is restored in finally for later tests even when the
        // assertion throws.
        AppApi.uploadsClosed = true;
        try {
            assertEquals(TaskStatus.FAILED, submit(new FeedbackViewModel(app), a.getPath()).getStatus());
        } finally {
            AppApi.uploadsClosed = false;
        }
        // A failed upload must stop the submit before the feedback record is sent.
        assertEquals(before, AppApi.FEEDBACK.size());
    }
}
