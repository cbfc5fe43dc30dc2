/*
 * Starts a task on one of the WorkExecutors executors and returns the task itself as its
 * observable, so callers can chain observe, progress and status calls.
 */
package com.mibelor.vphone.work;

import android.os.Handler;

import java.util.concurrent.Executor;

public abstract class Task2<V> extends BaseTask<V> {

    public static <V> Observable2<V> run(Executor executor, Task2<V> task) {
        return task.runOnExecutor(executor);
    }

    /**
     * Runs inline when already on the main thread and posts otherwise, whereas postMain always
     * posts.
     */
    public static <V> Observable2<V> main(Task2<V> task) {
        return run(WorkExecutors.getMainHandlerExecutor(), task);
    }

    public static <V> Observable2<V> current(Task2<V> task) {
        return run(WorkExecutors.getDirectExecutor(), task);
    }

    public static <V> Observable2<V> immediate(Task2<V> task) {
        return run(WorkExecutors.getPoolExecutor(), task);
    }

    /**
     * Runs inline when called off the main thread and on the thread pool when called from it.
     */
    public static <V> Observable2<V> background(Task2<V> task) {
        return run(WorkExecutors.getConditionalExecutor(), task);
    }
    public static <V> Observable2<V> postMain(Task2<V> task) {
        return run(WorkExecutors.getPostMainExecutor(), task);
    }

    public  static Handler getMainHandler() {
        return WorkExecutors.getMainHandler();
    }


}
