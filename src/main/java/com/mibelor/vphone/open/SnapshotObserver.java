package com.mibelor.vphone.open;

import com.mibelor.vphone.ipc.SocketName;
import com.mibelor.vphone.work.Snapshot;

/**
 * Receives the snapshots of an import. The annotation names the method for the ipc layer.
 */
public interface SnapshotObserver {
    @SocketName("onSnapshot")
    void onSnapshot(Snapshot snapshot);
}
