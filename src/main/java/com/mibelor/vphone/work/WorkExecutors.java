/*
 * Builds one shared thread pool and a set of executors that each decide where a Runnable runs:
 * inline on the caller's thread, on the main looper, or on the pool. The executors look up the
 * pool only when they execute, so initialization order does not matter for them.
 */
package com.mibelor.vphone.work;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Global {@link Executor}s and the main-thread {@link Handler}.
 */
public class WorkExecutors {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Gives between two and four core threads: eight processors give min(7, 4) = 4, and two
     * processors give max(2, 1) = 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads from 1 in creation order, over the whole life of the pool.
            return new Thread(r, "IntentRequest #" + threadNumber.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * A single Handler on the main looper serves both as the main Handler and as the main-handler
     * executor.
     */
    private static MainHandlerExecutor mainHandler = new MainHandlerExecutor();
    private static Executor directExecutor = new DirectExecutor();
    private static Executor conditionalExecutor = new ConditionalExecutor();
    private static Executor mainExecutor = new MainThreadExecutor();
    private static Executor poolExecutor = new PoolExecutor();

    public static Executor getMainHandlerExecutor() {
        return mainHandler;
    }

    public static Executor getDirectExecutor() {
        return directExecutor;
    }

    public static Executor getPoolExecutor() {
        return poolExecutor;
    }

    public static Executor getConditionalExecutor() {
        return conditionalExecutor;
    }

    public static Executor getPostMainExecutor() {
        return mainExecutor;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static class DirectExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            // A null Runnable is ignored rather than run.
            if (r != null) {
                r.run();
            }
        }
    }

    public static class MainHandlerExecutor extends Handler implements Executor {

        public MainHandlerExecutor() {
            super(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable task) {
            if (isMainThread()) {
                task.run();
            } else {
                post(task);
            }
        }
    }

    public static class MainThreadExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            // Always queues the task behind pending main-thread messages, even when called on the
            // main thread.
            getMainHandler().post(r);
        }
    }

    /**
     * Runs inline when off the main thread, otherwise hands the task to the thread pool.
     */
    public static class ConditionalExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            if (!isMainThread()) {
                r.run();
            } else {
                threadPool.execute(r);
            }
        }
    }

    public static class PoolExecutor implements Executor {

        @Override
        public void execute(Runnable r) {
            threadPool.execute(r);
        }
    }


    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final ThreadPoolExecutor threadPool;

    static {
        // The maximum is unbounded and the SynchronousQueue holds no tasks, so a submission that
        // finds no idle thread starts a new thread instead of waiting.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize, Integer.MAX_VALUE,
                30, TimeUnit.SECONDS, workQueue, threadFactory);
        // Lets even core threads end after 30 idle seconds, so an idle process can hold no pool
        // threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPool = threadPoolExecutor;
    }
}
