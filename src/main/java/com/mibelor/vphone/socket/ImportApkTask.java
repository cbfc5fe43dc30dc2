/*
 * Copies an installed package's base APK, its split APKs and, if readable, its main obb file into
 * app and obb folders under the target directory, publishing a single progress figure across all
 * files. The total is summed before any copy starts, and observers attach or swap the same way as
 * for file copies.
 */
package com.mibelor.vphone.socket;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.mibelor.vphone.AppContext;
import com.mibelor.vphone.open.ApkInfo;
import com.mibelor.vphone.open.SnapshotObserver;
import com.mibelor.vphone.work.BackgroundTask;
import com.mibelor.vphone.work.Progress;
import com.mibelor.vphone.work.Snapshot;
import com.ralmemex.xmaster.common.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImportApkTask extends BackgroundTask<Boolean> {
    private String packageName;
    private File dir;
    private SnapshotObserver snapshotObserver;

    /**
     * A new non-null observer that differs from the current one receives the latest snapshot at
     * once.
     */
    public synchronized void setSnapshotObserver(SnapshotObserver snapshotObserver) {
        final Snapshot current = this.getCurrentSnapshot();

        if (current != null && snapshotObserver != null) {
            if (snapshotObserver != this.snapshotObserver) {
                snapshotObserver.onSnapshot(current);
            }
        }

        this.snapshotObserver = snapshotObserver;

    }

    public ImportApkTask(String packageName, File dir) {
        this.packageName = packageName;
        this.dir = dir;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Boolean process() throws Exception {
        final PackageManager pm = AppContext.getApplication().getPackageManager();
        // Throws NameNotFoundException when the package is not installed, which fails the task.
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
        ApkInfo app = new ApkInfo(packageInfo);
        Progress progress = new Progress();
        List<Pair<File, File>> pairs = new ArrayList<>();
        if (app.sourceDir == null) {
            throw new FileNotFoundException("not found source for " + app.packageName);
        }
        final File srcBaseApk = new File(app.sourceDir);
        // The base APK is always saved as base.apk; splits keep their own file names.
        File dstBaseApk = new File(new File(dir, "app"), "base.apk");
        progress.total += srcBaseApk.length();
        pairs.add(new Pair(srcBaseApk, dstBaseApk));

        if (app.splitSourceDirs != null) {
            for (String splitSourceDir : app.splitSourceDirs) {
                File srcApk = new File(splitSourceDir);
                File targetApk = new File(new File(dir, "app"), srcApk.getName());
                progress.total += srcApk.length();
                pairs.add(new Pair(srcApk, targetApk));
            }
        }

        // Any failure while locating the obb only leaves it out of the copy.
        try {
            // the source package's obb dir sits beside this app's own obb dir
            File obbDir = AppContext.getApplication().getObbDir();
            File obbSrcDir = new File(obbDir.getParent(), app.packageName);
            // Example: versionCode 12 for package p gives main.12.p.obb.
            String obbName = "main." + app.versionCode + "." + app.packageName + ".obb";
            File srcObb = new File(obbSrcDir, obbName);
            if (srcObb.exists() && srcObb.canRead()) {
                File targetObb = new File(new File(dir, "obb"), obbName);
                progress.total += srcObb.length();
                pairs.add(new Pair(srcObb, targetObb));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        for (Pair<File, File> copy : pairs) {
            Util.copyFile(copy.first, copy.second, new ProgressListener() {
                // Bytes already reported for earlier files, captured when this listener is
                // created; a 100-byte base followed by a split reporting 20 bytes gives 120.
                final long lastHandled = progress.current;

                @Override
                public void onProgress(long current, long all) {
                    progress.current = lastHandled + current;
                    publishProgressChanged(progress);
                }
            });
        }

        // Marks progress complete once every pair has been copied.
        progress.current = progress.total;
        return true;
    }

    @Override
    public synchronized void onSnapshot(Snapshot snapshot) {
        super.onSnapshot(snapshot);
        if (snapshotObserver != null) {
            snapshotObserver.onSnapshot(snapshot);
        }
    }
}
