/*
 * Each method forwards to android.util.Log at one level, with the caller's tag.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.util.Log;

/**
 * The SDK's logcat output. A null message (often Throwable.getMessage()) is logged as "null".
 */
public class LogHelper {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Log.e adds the throwable's stack trace to the logcat entry.
        Log.e(tag, String.valueOf(msg), tr);
    }
}
