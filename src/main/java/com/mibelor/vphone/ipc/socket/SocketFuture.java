package com.mibelor.vphone.ipc.socket;

import com.mibelor.vphone.work.ObservableValue;

/**
 * The pending reply of one request.
 */
public class SocketFuture {
    /**
     * Same id as the request frame, used to match the incoming response.
     */
    public final int id;
    public ProgressListener progressListener;
    /**
     * Holds the reply once it arrives; callers observe it through get.
     */
    private final ObservableValue<SocketResponse> response = new ObservableValue<>();

    public SocketFuture(int id) {
        this.id = id;
    }

    /**
     * Publishes the reply to whoever observes get().
     */
    public void setResponse(SocketResponse value) {
        response.setValue(value);
    }

    public ObservableValue<SocketResponse> get() {
        return response;
    }

    public interface ProgressListener {
        void onProgress(SocketProgress progress);
    }
}
