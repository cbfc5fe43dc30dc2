package com.zero.support.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: background work off the main thread.
 */
public class AppExecutors {
    private static final Executor BACKGROUND = Executors.newCachedThreadPool();

    public static Executor background() {
        return BACKGROUND;
    }
}
