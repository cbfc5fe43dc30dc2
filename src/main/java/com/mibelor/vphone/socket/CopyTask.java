/*
 * Copies one file on a background task and relays each progress snapshot to an observer, which a
 * caller may replace while the copy runs.
 */
package com.mibelor.vphone.socket;

import android.util.Log;

import com.mibelor.vphone.open.SnapshotObserver;
import com.mibelor.vphone.work.BackgroundTask;
import com.mibelor.vphone.work.Progress;
import com.mibelor.vphone.work.Snapshot;
import com.ralmemex.xmaster.common.ProgressListener;

import java.io.File;

public class CopyTask extends BackgroundTask<Boolean> {
    File source;
    File target;
    SnapshotObserver snapshotObserver;
    

    /**
     * A different non-null observer first receives the latest snapshot so it starts from the
     * current state; this method and onSnapshot both lock the task, so a swap never overlaps a
     * delivery.
     */
    public synchronized void setSnapshotObserver(SnapshotObserver snapshotObserver) {
        if ( getCurrentSnapshot() != null && this.snapshotObserver != snapshotObserver  && snapshotObserver != null) {
            snapshotObserver.onSnapshot(getCurrentSnapshot());
        }

        this.snapshotObserver = snapshotObserver;
    }

    public CopyTask(File source, File target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public synchronized void onSnapshot(Snapshot snapshot) {
        super.onSnapshot(snapshot);
        Log.e("file", "onSnapshot: local " + snapshot.getState() + snapshot.progress + snapshotObserver );
        if (snapshotObserver != null) {
            snapshotObserver.onSnapshot(snapshot);
        }
    }

    @Override
    protected Boolean process() throws Exception {
        // an existing target of the same size counts as already copied
        if (target.exists() && source.length() == target.length()) {
            final Progress progress = new Progress();
            publishProgressChanged(progress);
            return true;
        }

        // One Progress object is reused and updated in place on every callback.
        final Progress progress = new Progress();
        
        Util.copyFile(source, target, new ProgressListener() {
            @Override
            public void onProgress(long current, long all) {
                progress.current = current;
                progress.total = all;
                publishProgressChanged(progress);
            }
        });
        
        return true;
    }
}
