/*
 * Static helpers that forward to android.util.Log at info, warn and error levels, building the
 * message before the call. No level filtering happens here, so every call reaches Log.
 */
package com.lorlabex.tools;

import android.util.Log;

import java.text.MessageFormat;

/**
 * SDK logging on android.util.Log. i joins its parts; the _F forms take a MessageFormat pattern.
 */
public final class KGLog {

    public static void i(String tag, Object... parts) {
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            // Null parts append as the text "null", and no separator is added, so callers supply
            // their own spacing.
            msg.append(part);
        }
        Log.i(tag, msg.toString());
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void i_F(String tag, String pattern, Object... args) {
        // MessageFormat puts args in place of {0}, {1} and so on and groups numbers by locale, so
        // 1500 can print as 1,500.
        Log.i(tag, MessageFormat.format(pattern, args));
    }

    public static void w_F(String tag, String pattern, Object... args) {
        Log.w(tag, MessageFormat.format(pattern, args));
    }

    public static void e_F(String tag, String pattern, Object... args) {
        Log.e(tag, MessageFormat.format(pattern, args));
    }
}
