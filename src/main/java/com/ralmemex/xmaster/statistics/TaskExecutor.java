/*
 * Holds two lazily created thread pools and a main-thread handler shared by the whole process.
 * executeIo runs tasks on an unbounded pool that starts a thread whenever none is idle.
 * executeStatistic queues tasks for one background worker that runs them one at a time in order,
 * and postToMain and postToMainDelayed run code on the UI thread. Pool threads run at background
 * priority, and an exception escaping a task is logged and rethrown, ending that worker thread.
 */
package com.ralmemex.xmaster.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class TaskExecutor {

    /**
     * Both pools stay null until their getter first runs; only the synchronized getters assign
     * them.
     */
    private static ThreadPoolExecutor ioPool;
    private static ThreadPoolExecutor statisticPool;
    private static Map<String,WeakReference<ThreadPoolExecutor>> poolRegistry = new HashMap<>();

    static class UiHandler extends Handler {

        public UiHandler(@NonNull Looper looper) {
            super(looper);
        }

    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private static UiHandler mainHandler = new UiHandler(Looper.getMainLooper());

    /**
     * Synchronized on the class so that concurrent first calls create only one pool.
     */
    private static synchronized ThreadPoolExecutor getIoPool() {
        if (ioPool == null) {
            Log.d("ThreadPool", ".....processors."
                    + Runtime.getRuntime().availableProcessors() + " "
                    + "core." + 0 + " max." + Integer.MAX_VALUE + " queue." + Integer.MAX_VALUE);
            // Core size 0 with a SynchronousQueue: each task is handed to an idle thread or a new
            // thread is started, and threads idle for 1 second exit, so an idle pool holds no
            // threads. The fair queue serves waiting threads in FIFO order, and rejected tasks are
            // dropped without an exception.
            ioPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 1L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(true),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull final Runnable task) {
                            return new Thread("IOThreadPool") {
                                @Override
                                public void run() {
                                    // Priority is set once per thread, before the pool's worker
                                    // loop starts.
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        task.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("ThreadPool","ThreadPool/IOThreadPool run:"+e.toString());
                                        // Rethrowing lets the exception leave Thread.run, which
                                        // ends this thread; the pool starts a replacement for
                                        // later tasks.
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                        // This rejection handler is only triggered after maximumPoolSize threads are
                        // spawned and the work queue is full.
                    }, new ThreadPoolExecutor.DiscardPolicy());
            // The registry holds only weak references, so on its own it never keeps a pool alive.
            poolRegistry.put("io",new WeakReference<ThreadPoolExecutor>(ioPool));
        }
        return ioPool;
    }

    private static synchronized ThreadPoolExecutor getStatisticPool() {
        // One core thread with an unbounded LinkedBlockingQueue: tasks wait in FIFO order and run
        // one after another, so statistic sends never overlap, and the zero keep-alive has no
        // effect on the core thread.
        if (statisticPool == null) {
            //only 1 thread
            statisticPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull final Runnable task) {
                            return new Thread("StatisticWorker") {
                                @Override
                                public void run() {
                                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                    try {
                                        task.run();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Log.e("ThreadPool","ThreadPool/StatisticWorker run:"+e.toString());
                                        throw new RuntimeException(e);
                                    }
                                }
                            };
                        }
                        // This rejection handler is only triggered after maximumPoolSize threads are
                        // spawned and the work queue is full.
                    }, new ThreadPoolExecutor.DiscardPolicy());
            poolRegistry.put("statistic",new WeakReference<ThreadPoolExecutor>(statisticPool));
        }
        return statisticPool;
    }

    public static void executeStatistic(Runnable runnable) {
        // Tasks are passed in unchanged, so they run at the priority set when the worker thread
        // started.
        getStatisticPool().execute(runnable);
    }

    public static void executeIo(final Runnable runnable) {
        getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // Priority is set again for each task, since a pool thread is reused and an
                // earlier task may have changed it.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        });
    }

    public static void postToMain(Runnable runnable) {
        // Even when called on the main thread, the runnable runs later, after the current message,
        // not inline.
        mainHandler.post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

}
