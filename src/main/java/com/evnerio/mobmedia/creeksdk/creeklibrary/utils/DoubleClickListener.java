/*
 * onClick keeps the first click's view in mPendingView and posts mSingleClick on it. A click that
 * comes before that runnable runs removes it and reports a double click; otherwise the runnable
 * clears the view and reports the single click.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single click from a double click: a second click within the double-tap time is a double
 * click; a click with no second one in that time is a single click, reported when the time is up.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    /**
     * Read once, when the class loads, from the system's double-tap timeout.
     */
    private static final long DOUBLE_CLICK_TIME = ViewConfiguration.getDoubleTapTimeout();

    private View mPendingView;
    private final Runnable mSingleClick = () -> {
        View v = mPendingView;
        mPendingView = null;
        onSingleClick(v);
    };

    protected abstract void onSingleClick(View v);

    protected abstract void onDoubleclick(View v);

    @Override
    public void onClick(View v) {
        if (mPendingView != null) {
            mPendingView.removeCallbacks(mSingleClick);
            mPendingView = null;
            // Gets the second click's view, which may differ from the first if one listener is
            // shared by several views.
            onDoubleclick(v);
        } else {
            mPendingView = v;
            v.postDelayed(mSingleClick, DOUBLE_CLICK_TIME);
        }
    }
}
