/*
 * Runs a single result-producing call once on a chosen Executor and publishes its value, its
 * lifecycle status and any progress through three observables. runOnExecutor sets status ENQUEUED
 * and hands a FutureTask to the executor. The wrapped callable marks RUNNING, runs call(), then
 * dispatches the result together with FINISHED, even when call() throws. A task cancelled before
 * its callable starts still ends with a null value and FINISHED, through the FutureTask's done
 * hook. get() blocks until FINISHED has reached an internal status observer, while awaitDone()
 * waits on the FutureTask itself and rethrows the failure of call().
 */
package com.mibelor.vphone.work;

import android.os.Binder;
import android.os.ConditionVariable;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask<T> implements Observable2<T> {
    /**
     * Set as soon as the callable starts, so done() knows a value has already been published and
     * does not publish a second one.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    /**
     * Opened once FINISHED reaches mStatusObserver; get() blocks on it.
     */
    private ConditionVariable mVariable = new ConditionVariable();
    private boolean mObserveOn;
    /**
     * Set by cancel() and also when call() throws, so isCanceled() is true after a failure too.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean();

    private Observer<Status2> mStatusObserver = new Observer<Status2>() {
        @Override
        public void onChanged(Status2 t) {
            onStatusChanged(t);
        }
    };

    public void onStatusChanged(Status2 status) {
        if (status == Status2.FINISHED) {
            mVariable.open();
        }
    }

    private final ExecutorObservable<T> mObservable = new ExecutorObservable<>();
    private final ExecutorObservable<Status2> mStatusObservable = new ExecutorObservable<>();

    {
        // Instance initializers run in textual order, so this registration depends on
        // mStatusObserver and mStatusObservable being declared above it.
        mStatusObservable.addObserver(mStatusObserver);
    }


    private final ExecutorObservable<Progress> mProgressObservable = new ExecutorObservable<>();


    public void remove(Observer<T> observer) {
        mObservable.removeObserver(observer);
    }

    private class WorkCallable implements Callable<T> {
        @Override
        public T call() throws Exception {
            T result = null;
            mTaskInvoked.set(true);
            // Cancelled before the worker reached this point: publish null and FINISHED without
            // running call().
            if (isCanceled()) {
                dispatchValue(null);
                return null;
            }
            dispatchStatus(Status2.RUNNING);
            try {
                result = BaseTask.this.call();
                Binder.flushPendingCommands();
            } catch (Throwable e) {
                // A failure counts as cancellation; the finally block still publishes FINISHED
                // with a null result, and the rethrow reaches the FutureTask as an
                // ExecutionException.
                mCancelled.set(true);
                throw e;
            } finally {
                dispatchValue(result);
            }
            return result;
        }
    }


    private FutureTask<T> mRealTask;

    public boolean isFinished() {
        return mStatusObservable.getValue() == Status2.FINISHED;
    }

    private void dispatchValueIfNotInvoked(T value) {
        if (!mTaskInvoked.get()) {
            dispatchValue(value);
        }
    }

    public BaseTask() {
        mRealTask = new FutureTask<T>(new WorkCallable()) {
            // Called by FutureTask after completion, cancellation or failure, but it publishes
            // only when the callable never started; for example, cancel(false) on a still-queued
            // task yields null through the CancellationException branch.
            @Override
            protected void done() {
                try {
                    T value = get();
                    dispatchValueIfNotInvoked(value);
                } catch (InterruptedException e) {
                    Log.w("task", e);
                } catch (ExecutionException e) {
                    // A failed call() has already published FINISHED, so this only turns the cause
                    // into an unchecked exception thrown from done().
                    throw new RuntimeException("An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    dispatchValueIfNotInvoked(null);
                    return;
                }
            }
        };
    }

    @Override
    public Observable2<T> observe(Observer<T> valueObserver) {
        mObservable.addObserver(valueObserver);
        return this;
    }

    @Override
    public Observable2<T> progress(Observer<Progress> progress) {
        mProgressObservable.addObserver(progress);
        return this;
    }

    public void publishProgressChanged(Progress progress) {
        mProgressObservable.setValue(progress);
    }

    public Status2 getStatus() {
        return mStatusObservable.getValue();
    }

    /**
     * Marks the task first so a callable that starts afterwards skips call(); returns what
     * FutureTask.cancel reports, which is false once the task has completed.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mRealTask.cancel(mayInterruptIfRunning);
    }

    public boolean isCanceled() {
        return mCancelled.get();
    }

    /**
     * Waits on the FutureTask rather than on the observers and unwraps ExecutionException: an
     * Exception cause is rethrown as is, any other Throwable is wrapped in RuntimeException, and a
     * cancelled task throws CancellationException.
     */
    public final T awaitDone()
            throws Exception {
        try {
            return mRealTask.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause == null) {
                throw e;
            } else if (cause instanceof Exception) {
                throw (Exception) cause;
            } else {
                throw new RuntimeException(cause);
            }
        } catch (InterruptedException ex) {
            throw ex;
        }
    }

    public abstract T call();

    public T get() {
        // Returns only after FINISHED has been delivered through the status observable's executor;
        // the value is null after cancellation or failure.
        mVariable.block();
        return mObservable.getValue();
    }

    public T peek() {
        return mObservable.getValue();
    }

    public Observable2<T> status(Observer<Status2> status) {
        mStatusObservable.addObserver(status);
        return this;
    }

    protected void dispatchValue(T value) {
        // The value is set before FINISHED, so anything woken by FINISHED, get() included, sees
        // the result.
        mObservable.setValue(value);
        mStatusObservable.setValue(Status2.FINISHED);
    }

    protected void dispatchStatus(Status2 status) {
        mStatusObservable.setValue(status);

    }


    public Observable2<T> runOnExecutor() {
        return runOnExecutor(WorkExecutors.getDirectExecutor());
    }

    /**
     * Applies to observers added before or after this call; calling it after runOnExecutor leaves
     * ENQUEUED already dispatched on the old executor.
     */
    public Observable2<T> observeOn(Executor executor) {
        mStatusObservable.setExecutor(executor);
        mObservable.setExecutor(executor);
        mProgressObservable.setExecutor(executor);
        mObserveOn = true;
        return this;
    }

    public Observable2<T> runOnExecutor(Executor executor) {
        // Only a task with no status yet is started, so a second call returns without running
        // anything. Without an earlier observeOn, callbacks run inline on whichever thread
        // dispatches them.
        if (getStatus() == null) {
            if (!mObserveOn) {
                observeOn(WorkExecutors.getDirectExecutor());
            }
            dispatchStatus(Status2.ENQUEUED);
            executor.execute(mRealTask);
        }
        return this;
    }

}
