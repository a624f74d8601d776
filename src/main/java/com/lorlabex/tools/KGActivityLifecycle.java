/*
 * Singleton that the host forwards activity callbacks to. Only onResumed changes state, by making
 * that activity the current one in KGTools; pauses and activity results are only logged.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.content.Intent;

/**
 * Follows the host activity: a resumed activity becomes the current one.
 */
public final class KGActivityLifecycle {

    private static final KGActivityLifecycle INSTANCE = new KGActivityLifecycle();

    public static KGActivityLifecycle instance() {
        return INSTANCE;
    }

    public void onResumed(Activity activity) {
        // Runs on every resume, so after the user returns from another activity the SDK again
        // targets this one.
        KGTools.setCurrentActivity(activity);
    }

    public void onPaused(Activity activity) {
        KGLog.i("[sdk-log]", "[KGActivityLifecycle|onPaused]==> ", activity.getClass().getName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        KGLog.i_F("[sdk-log]", "[KGActivityLifecycle|onActivityResult]==> requestCode={0}, resultCode={1}", requestCode, resultCode);
    }
}
