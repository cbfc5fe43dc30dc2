/*
 * Limits how many submitted Runnables run at once on the shared WorkExecutors thread pool and
 * queues the rest in arrival order; with the default limit of one they run strictly one after
 * another.
 */
package com.mibelor.vphone.work;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> taskQueue = new ArrayDeque<>();
    final int maxConcurrent;
    Runnable activeTask;
    AtomicInteger runningCount = new AtomicInteger();

    public SerialExecutor() {
        this(1);
    }

    public SerialExecutor(int maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    @Override
    public synchronized void execute(final Runnable runnable) {


        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Runs even if the task throws, which frees the slot and pulls the next queued
                    // task.
                    runningCount.decrementAndGet();
                    scheduleNext();
                }
            }
        });
        if (activeTask == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        // With maxConcurrent 2 and three tasks submitted, two start here and the third waits until
        // one of them finishes and calls back in.
        while (runningCount.get() < maxConcurrent && (activeTask = taskQueue.poll()) != null) {
            runningCount.addAndGet(1);
            WorkExecutors.threadPool.execute(activeTask);
        }
    }
}
