/*
 * Moves work onto the main thread through one Handler bound to the main Looper.
 */
package com.lorlabex.tools;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    private static final Handler UI = new Handler(Looper.getMainLooper());

    /**
     * Runs at once on the main thread, else posts it there.
     */
    public static void runOnUI(Runnable runnable) {
        // From any other thread, the runnable waits behind messages already queued on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI.post(runnable);
        }
    }
}
