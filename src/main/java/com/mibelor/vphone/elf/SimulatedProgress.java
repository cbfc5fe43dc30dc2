/*
 * Fakes a progress bar by reposting itself on the main handler, raising the percent by one per
 * tick and publishing it through the Task2 listener. Ticks slow down as the value climbs and stop
 * at 99, so the bar waits there until stop resets the state and publishes a final update with
 * current set to 100.
 */
package com.mibelor.vphone.elf;

import com.mibelor.vphone.work.Progress;
import com.mibelor.vphone.work.Task2;
import com.mibelor.vphone.work.WorkExecutors;

/**
 * 模拟进度条
 */
public class SimulatedProgress implements Runnable {
    private Progress progressInfo = new Progress();
    private long delayMillis = 100;

    private volatile boolean running;
    private int progress;
    private final Task2<?> listener;

    public SimulatedProgress(Task2<?> listener) {
        this.listener = listener;
        progressInfo.set(0,0,100,0,1,1);
    }

    @Override
    public void run() {
        if(progress >= 100) {
            return;
        }
        // Once 99 is reached nothing is reposted, so the tick chain ends on its own.
        if(progress >= 99) {
            return;
        }
        progress = progress + 1;
        // The delay is chosen after the increment. Up to 25 keeps 100 ms, 26 to 50 use 500 ms,
        // then 1 s, 3 s and 5 s, and 96 to 99 wait 6 s. For example, progress 26 is published and
        // the next tick comes 500 ms later.
        if(progress > 95) {
            delayMillis = 6 * 1000;
        } else if(progress > 90) {
            delayMillis = 5 * 1000;
        } else if(progress > 75) {
            delayMillis = 3 * 1000;
        } else if(progress > 50) {
            delayMillis = 1 * 1000;
        } else if(progress > 25) {
            delayMillis = 500;
        }
        progressInfo.percent = progress;
        listener.publishProgressChanged(progressInfo);
        WorkExecutors.getMainHandler().postDelayed(SimulatedProgress.this, delayMillis);
    }

    public void start() {
        if(!running) {
            running = true;
            // Clearing pending callbacks before posting keeps only one tick chain running.
            WorkExecutors.getMainHandler().removeCallbacks(SimulatedProgress.this);
            WorkExecutors.getMainHandler().post(SimulatedProgress.this);
        }
    }

    public void stop() {
        if(running) {
            running = false;
            // Resetting progress and delay lets a later start begin again from 0 at 100 ms. The
            // percent in progressInfo keeps its last published value.
            progress = 0;
            delayMillis = 100;
            WorkExecutors.getMainHandler().removeCallbacks(this);
            progressInfo.current = 100;
            listener.publishProgressChanged(progressInfo);
        }
    }

    public static SimulatedProgress create(Task2<?> listener) {
        return new SimulatedProgress(listener);
    }
}
