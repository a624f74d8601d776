/*
 * Polls a condition for up to ten seconds of wall-clock time. Each round advances the main looper
 * 20 ms on its clock so that posted callbacks run, checks the condition, and then sleeps 20 ms of
 * real time so other threads can progress.
 */
package support;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for what a background thread or a server brings, running the main looper meanwhile (where
 * network callbacks arrive) with its clock going on as the real one does (a paused Choreographer's
 * frames come as it goes).
 */
public final class Await {

    private Await() {
    }

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so callbacks posted a moment ago have already run.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out besides the condition holding.
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
