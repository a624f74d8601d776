/*
 * Drops clicks that come sooner than MIN_CLICK_INTERVAL ms after the last click it let through,
 * timed on the elapsed-realtime clock, and hands only the kept clicks to onMultiClick.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per MIN_CLICK_INTERVAL: the taps of a quick
 * double or triple click after the first are dropped.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first click through even when elapsedRealtime reads
     * 0, since 0 - (-500) = 500 meets the bound.
     */
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Dropped taps leave the time alone, so taps at 1000, 1200 and 1600 ms pass, drop (200 ms
        // gap) and pass (600 ms after the last kept one).
        if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
            mLastClickTime = now;
            onMultiClick(v);
        }
    }
}
