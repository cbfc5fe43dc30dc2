package com.ralmemex.xmaster.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import com.google.gson.Gson;
import com.mibelor.common.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateUtilsTest {

    @Test
    public void downloadedApkWithOtherMd5IsNotInstalledButFetchedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        VersionInfo info = new Gson().fromJson("{\"version_code\":99,\"pkg_url\":\"https://cdn.service.example/app.apk\","
                + "\"pkg_md5\":\"00000000000000000000000000000000\"}", VersionInfo.class);
        PrefsHelper prefs = PrefsHelper.open(app, "global_config");

        ApkUpdateUtils.handleUpdate(app, info);
        long first = prefs.getLong("global_key_app_update_id", -1L);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        DownloadManager.Request request = shadow.getRequest(first);
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "not the published package".getBytes());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        ApkUpdateUtils.handleUpdate(app, info);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadow.getRequest(first));
        long second = prefs.getLong("global_key_app_update_id", -1L);
        assertNotEquals(first, second);
        assertEquals("https://cdn.service.example/app.apk", shadowOf(shadow.getRequest(second)).getUri().toString());
    }
}
