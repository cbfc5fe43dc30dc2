package com.mibelor.vphone.work;

/**
 * A task whose work is process(); its value is a Response, and each progress change and the end
 * are also kept as the current Snapshot and handed to onSnapshot.
 */
public abstract class BackgroundTask<T> extends Task2<Response<T>> {
    private volatile Snapshot currentSnapshot;
    private Progress lastProgress = new Progress();

    protected abstract T process() throws Exception;

    @Override
    public Response<T> call() {
        try {
            T data = process();
            onSnapshot(new Snapshot(Snapshot.STATE_SUCCESS, lastProgress));
            return Response.success(data);
        } catch (Throwable e) {
            onSnapshot(new Snapshot(Snapshot.STATE_FAILED, lastProgress));
            return Response.error(e);
        }
    }

    @Override
    public void publishProgressChanged(Progress progress) {
        lastProgress = progress;
        super.publishProgressChanged(progress);
        onSnapshot(new Snapshot(Snapshot.STATE_RUNNING, progress));
    }

    public Snapshot getCurrentSnapshot() {
        return currentSnapshot;
    }

    public void onSnapshot(Snapshot snapshot) {
        currentSnapshot = snapshot;
    }
}
