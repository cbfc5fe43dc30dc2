package com.mibelor.vphone.socket.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on an I/O pool; a task's result or failure is handed to its callbacks on the pool
 * thread that ran it.
 */
public class ThreadUtil {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static void executeByIo(final Task task) {
        IO.execute(() -> {
            Object result;
            try {
                result = task.doInBackground();
            } catch (Throwable t) {
                task.onFail(t);
                return;
            }
            task.onSuccess(result);
        });
    }

    public abstract static class Task {
        public abstract Object doInBackground() throws Throwable;

        public abstract void onSuccess(Object result);

        public abstract void onFail(Throwable t);

        public abstract void onCancel();
    }
}
