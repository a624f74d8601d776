/*
 * Static holder of lazily created executors. runOnWorker and runOnPool create their executor on
 * first use, shutdown drops both, and the next post creates them again. Every method that touches
 * the two fields is synchronized on the class, so a post racing a shutdown either reaches the old
 * executor before it shuts or gets a new one. UI work goes through a main-looper Handler instead.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Where the SDK runs its work: the UI thread, one worker thread (tasks in order) and a pool (tasks
 * side by side). shutdown lets queued tasks finish and then frees the threads; work posted later
 * starts them again, since closing the live room still posts work after it.
 */
public final class ThreadPool {
    /**
     * Null until first use and again after shutdown; read and written only under the class lock.
     */
    private static ExecutorService sWorker;
    private static ExecutorService sPool;

    private ThreadPool() {
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always posted, so it runs after the caller's current work even on the UI thread.
     */
    public static void runOnUi(Runnable task) {
        // A new Handler is made on each call, but all of them post to the same main-thread queue.
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static synchronized void runOnWorker(Runnable task) {
        worker().execute(task);
    }

    public static synchronized void runOnPool(Runnable task) {
        pool().execute(task);
    }

    public static synchronized void startup() {
        worker();
        pool();
    }

    /**
     * ExecutorService.shutdown neither interrupts running tasks nor drops queued ones. Nulling the
     * field makes the next post build a fresh executor instead of being rejected by the shut one.
     */
    public static synchronized void shutdown() {
        if (sWorker != null) {
            sWorker.shutdown();
            sWorker = null;
        }
        if (sPool != null) {
            sPool.shutdown();
            sPool = null;
        }
    }

    private static ExecutorService worker() {
        if (sWorker == null) {
            sWorker = Executors.newSingleThreadExecutor(daemon("gss-worker"));
        }
        return sWorker;
    }

    private static ExecutorService pool() {
        if (sPool == null) {
            // A cached pool makes threads as tasks need them and reuses idle ones, so pool tasks
            // don't wait on each other.
            sPool = Executors.newCachedThreadPool(daemon("gss-pool"));
        }
        return sPool;
    }

    private static ThreadFactory daemon(String name) {
        return task -> {
            Thread thread = new Thread(task, name);
            // Daemon threads don't keep the JVM from exiting. Every thread of one executor gets
            // the same name.
            thread.setDaemon(true);
            return thread;
        };
    }
}
