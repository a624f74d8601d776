package com.lorlabex.tools;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import java.lang.ref.WeakReference;

public final class KGTools {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return currentActivity.get();
    }

    /**
     * Shows the window over the current activity's content and registers it as open.
     */
    public static void showKGView(KGViewGroup window) {
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        content.addView(window, new FrameLayout.LayoutParams(-1, -1));
        KGWindowManager.add(window);
    }

    /**
     * Takes the web view out of its parent and destroys it. Returns null, the caller's new reference.
     */
    public static KGWebView destroyWebView(ViewGroup parent, KGWebView webView) {
        if (webView != null) {
            parent.removeView(webView);
            webView.stopLoading();
            webView.destroy();
        }
        return null;
    }
}
