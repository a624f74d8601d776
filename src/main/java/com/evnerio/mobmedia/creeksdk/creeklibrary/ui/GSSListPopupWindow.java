/*
 * Makes isShow() report true both while the popup is showing and for 300 ms after any dismiss, by
 * stamping the dismiss time through a wrapping dismiss listener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.SystemClock;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

/**
 * A list popup for the live room's menus. Its buttons toggle it with isShow(): a tap on the
 * button while the menu is open first closes the menu as a touch outside it, and then reaches the
 * button, which must see the menu as still open and leave it closed.
 */
public class GSSListPopupWindow extends ListPopupWindow {

    /**
     * How long after a dismiss the menu still counts as shown: longer than a tap takes.
     */
    private static final long DISMISS_GRACE_MS = 300;
    /**
     * Starts one grace period in the past, so isShow() is false before the first dismiss: for an
     * uptime t of at least 0, t + 300 is never below 300.
     */
    private long mDismissTime = -DISMISS_GRACE_MS;

    public GSSListPopupWindow(Context context) {
        super(context);
        // Installs the timestamping wrapper even if callers never set a listener of their own.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(() -> {
            mDismissTime = SystemClock.uptimeMillis();
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public boolean isShow() {
        // Example: dismissed at 10000 ms and the button's tap handled at 10120 ms gives 120 < 300,
        // so the button sees the menu as shown and does not reopen it.
        return isShowing() || SystemClock.uptimeMillis() - mDismissTime < DISMISS_GRACE_MS;
    }
}
