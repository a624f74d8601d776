/*
 * Every toast goes through show. It skips a null context or an empty message, builds the toast on
 * the application context, and runs it at once on the UI thread or posts it there through
 * ThreadPool from any other thread. toastVideoCenter only works out the offsets that move a
 * centred toast onto the middle of a view.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.evnerio.mobmedia.creeksdk.creeklibrary.BuildConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

/**
 * Toasts from any thread: they are shown on the UI thread. An empty message shows nothing.
 */
public class ToastUtils {

    /**
     * Only debug builds show these.
     */
    public static void debugToastShort(Context context, String message) {
        if (BuildConfig.DEBUG) {
            toastShort(context, message);
        }
    }

    public static void toastShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, 0, 0, 0);
    }

    public static void toastLong(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG, 0, 0, 0);
    }

    /**
     * A short toast centred on the anchor (the video area), or on the screen while the anchor is
     * not laid out.
     */
    public static void toastVideoCenter(Context context, View anchor, String message) {
        int x = 0;
        int y = 0;
        // A width of 0 means the anchor is not laid out yet and its location means nothing, so the
        // offsets stay 0 and the toast sits at the screen centre.
        if (anchor != null && anchor.getWidth() > 0) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
            // Gravity.CENTER takes its offsets from the screen centre. An anchor at (0, 100), 1080
            // by 600, on a 1080 by 2340 screen gives x = 0 + 540 - 540 = 0 and y = 100 + 300 -
            // 1170 = -770, which moves the toast up.
            x = location[0] + anchor.getWidth() / 2 - metrics.widthPixels / 2;
            y = location[1] + anchor.getHeight() / 2 - metrics.heightPixels / 2;
        }
        show(context, message, Toast.LENGTH_SHORT, Gravity.CENTER, x, y);
    }

    /**
     * gravity 0 keeps the system's toast position.
     */
    static void show(Context context, String message, int duration, int gravity, int x, int y) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The application context is used because a posted toast may run after the calling
        // activity is gone.
        Context app = context.getApplicationContext();
        Runnable toast = () -> {
            Toast t = Toast.makeText(app, message, duration);
            if (gravity != 0) {
                t.setGravity(gravity, x, y);
            }
            t.show();
        };
        // On the UI thread the toast is shown at once rather than posted, so it appears in call
        // order with the other work there.
        if (ThreadPool.isUiThread()) {
            toast.run();
        } else {
            ThreadPool.runOnUi(toast);
        }
    }
}
