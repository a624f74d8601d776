/*
 * Static helpers built around the current activity, which KGActivityLifecycle sets on resume and
 * which is held weakly. showKGView attaches SDK windows to that activity's content view and
 * records them in KGWindowManager. The class also does MD5 hashing, stream closing and web view
 * teardown.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KGTools {

    /**
     * Held through a WeakReference so a destroyed activity can be collected. getActivity returns
     * null once it is gone or before any activity has been set.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * The app's package name, known from the first activity set as current.
     */
    public static String pkgName;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // Overwritten on each call; every activity of one app reports the same package name.
        pkgName = activity.getPackageName();
    }

    public static Activity getActivity() {
        return currentActivity.get();
    }

    /**
     * Shows the window over the current activity's content and registers it as open.
     */
    public static void showKGView(KGViewGroup window) {
        // android.R.id.content is the activity's content frame, so the window spans the whole
        // layout at full width and height.
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        content.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered after it is attached, so the newest window is last in the list and gets the
        // back press first.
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

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff maps a negative byte to 0-255, and %02x pads it to two digits:
                // -1 becomes "ff" and 10 becomes "0a", giving 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Closes each one that is not null; a failure to close is logged.
     */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                KGLog.w("[sdk-log-tools]", "[KGTools|closeIO]==> close failed", e);
            }
        }
    }
}
