/*
 * These Robolectric tests cover ApkUpdateUtils.handleUpdate, which is called twice for the same
 * offer. The first call enqueues a DownloadManager request and stores its id under
 * global_key_app_update_id in the global_config prefs. The download helper then completes that
 * request by hand, writing bytes at its destination and marking it successful. The second call
 * then either opens the installer with a FileProvider content Uri, or, when the file does not pass
 * the check, drops the request and enqueues a new one.
 */
package com.ralmemex.xmaster.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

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

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.open(app, "global_config");
    /**
     * The shadow keeps every enqueued request, so a request can be looked up by the id the code
     * stored.
     */
    private final ShadowDownloadManager shadow = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    /** Update starts the download; the file arrives with the given bytes. */
    private File download(VersionInfo info, byte[] bytes) throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ApkUpdateUtils.handleUpdate(app, info);
        // -1 is only the default when no id was stored. getRequest would then give null, and the
        // next line would throw.
        DownloadManager.Request request = shadow.getRequest(prefs.getLong("global_key_app_update_id", -1L));
        File apk = new File(shadowOf(request).getDestination().getPath());
        // Robolectric's download manager writes nothing, so the folders and the file are created
        // at the request's destination here.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), bytes);
        // Marking the request successful is what lets the next handleUpdate call treat the
        // download as finished.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return apk;
    }

    @Test
    public void downloadedNewerApkOpensTheInstallerWithAContentUri() throws Exception {
        // The JSON is left open so the same offer can be closed either bare or with a pkg_md5
        // field appended.
        String offer = "{\"version_code\":99,\"pkg_url\":\"https://cdn.service.example/app.apk\"";
        File apk = download(new Gson().fromJson(offer + "}", VersionInfo.class), "the published package".getBytes());
        // The digest is computed from the file just written, so the offer's pkg_md5 matches the
        // downloaded bytes.
        VersionInfo info = new Gson().fromJson(offer + ",\"pkg_md5\":\"" + FileUtil.getFileMd5(apk.getPath()) + "\"}", VersionInfo.class);
        PackageInfo newer = new PackageInfo();
        newer.packageName = app.getPackageName();
        newer.versionCode = 99;
        // Makes the package manager read the downloaded file as this app's package at version 99,
        // the same as the offered version_code.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), newer);

        ApkUpdateUtils.handleUpdate(app, info);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The authority is the package name plus ".fileProvider", so the installer gets a content
        // Uri rather than a file Uri.
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
    }

    @Test
    public void downloadedApkWithOtherMd5IsNotInstalledButFetchedAgain() throws Exception {
        VersionInfo info = new Gson().fromJson("{\"version_code\":99,\"pkg_url\":\"https://cdn.service.example/app.apk\","
                + "\"pkg_md5\":\"00000000000000000000000000000000\"}", VersionInfo.class);
        download(info, "not the published package".getBytes());
        long first = prefs.getLong("global_key_app_update_id", -1L);

        ApkUpdateUtils.handleUpdate(app, info);

        // No installer is opened for a file that fails the check.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The finished request is removed, and a second id replaces it in the prefs.
        assertNull(shadow.getRequest(first));
        long second = prefs.getLong("global_key_app_update_id", -1L);
        assertNotEquals(first, second);
        // The new request fetches the same pkg_url again.
        assertEquals("https://cdn.service.example/app.apk", shadowOf(shadow.getRequest(second)).getUri().toString());
    }
}
