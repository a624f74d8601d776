/*
 * setRetryCount stores a boolean, not a count, under the key retry, in this class's own
 * preferences file.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;

/**
 * The player's settings, kept in the app's preferences: whether the next preparation of the
 * player is a retry asked for by the user (the resume button of the paused player).
 */
public class LivePlayConfig extends BaseConfigSharedPrefs {
    private static final String KEY_RETRY = "retry";

    public static LivePlayConfig getInstance(Context context) {
        // A new object on each call; the value lives in the preferences file, not in the object.
        return new LivePlayConfig(context);
    }

    private LivePlayConfig(Context context) {
        super(context);
    }

    public void setRetryCount(boolean retry) {
        putBoolean(KEY_RETRY, retry);
    }
}
