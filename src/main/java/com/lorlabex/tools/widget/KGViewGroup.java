/*
 * A RelativeLayout that carries a group and an identifier string and unregisters itself from
 * KGWindowManager when it leaves the screen, whether closed through closeCurrentWindow or detached
 * any other way. After unregistering it calls onDetached as a hook for subclasses. The group and
 * identifier are plain holders set by whoever creates the window.
 */
package com.lorlabex.tools.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlabex.tools.KGWindowManager;

/**
 * An SDK window over the current activity, known to KGWindowManager by group and identifier.
 */
public class KGViewGroup extends RelativeLayout {

    private String windowGroup;
    private String windowIdentifier;

    public KGViewGroup(Activity activity) {
        super(activity);
    }

    public void setWindowGroup(String windowGroup) {
        this.windowGroup = windowGroup;
    }

    public void setWindowIdentifier(String windowIdentifier) {
        this.windowIdentifier = windowIdentifier;
    }

    public String getWindowGroup() {
        return windowGroup;
    }

    public String getWindowIdentifier() {
        return windowIdentifier;
    }

    /**
     * It is unregistered before removal. When the view is attached, removeView triggers
     * onDetachedFromWindow, so KGWindowManager.remove runs a second time on this path.
     */
    public void closeCurrentWindow() {
        KGWindowManager.remove(this);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This also covers detachment that bypasses closeCurrentWindow, such as the activity's
        // views being torn down, so the manager is not left holding a view that is gone.
        KGWindowManager.remove(this);
        onDetached();
    }

    /**
     * Called once the window is gone from the screen.
     */
    protected void onDetached() {
    }
}
