/*
 * Singleton cached thread pool for SDK background work; it reuses idle threads and creates new
 * ones when all are busy.
 */
package com.lorlabex.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
public final class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "kg-pool");
        // Daemon threads don't keep the JVM alive when the process exits.
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    public void start(Runnable runnable) {
        pool.execute(runnable);
    }
}
