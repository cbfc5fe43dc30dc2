/*
 * Extends ObservableValue so that each observer notification is handed to a replaceable Executor
 * instead of running in the caller; by default it runs inline.
 */
package com.mibelor.vphone.work;

import java.util.concurrent.Executor;

public class ExecutorObservable<T> extends ObservableValue<T> {
    private Executor executor;

    public ExecutorObservable(Executor executor) {
        this.executor = executor;
    }

    public ExecutorObservable() {
        this(WorkExecutors.getDirectExecutor());
    }

    public synchronized ExecutorObservable<T> setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    @Override
    protected synchronized void dispatchTo(final ObserverWrapper wrapper, final T t, final int version) {
        executor.execute(
                new DispatchRunnable(wrapper, t, version)
        );
    }

    private class DispatchRunnable implements Runnable {
        private ObserverWrapper wrapper;
        private T value;
        private int version;

        public DispatchRunnable(ObserverWrapper wrapper, T value, int version) {
            this.wrapper = wrapper;
            this.value = value;
            this.version = version;
        }

        @Override
        public void run() {
            // Holding the observable's monitor keeps notification delivery from overlapping with
            // dispatchTo and setExecutor, even when several executor threads run these at once.
            synchronized (ExecutorObservable.this) {
                wrapper.update(value, version);
            }
        }
    }

}
