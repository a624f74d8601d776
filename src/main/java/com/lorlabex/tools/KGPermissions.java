/*
 * Asks for runtime permissions and passes the host activity's result on to waiting listeners. A
 * caller registers its callback, then calls isNeedRequestPermissions. When the activity forwards
 * onRequestPermissionsResult, every registered callback gets it and the list is emptied, whatever
 * the request code.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Callbacks registered before a request hear its result once.
 */
public final class KGPermissions {

    private static final List<ActivityCompat.OnRequestPermissionsResultCallback> CALLBACKS = new ArrayList<>();

    public static void registerRequestPermissionsResultCallback(ActivityCompat.OnRequestPermissionsResultCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Copies and then clears before calling out. A callback that registers again for a
        // follow-up request lands in the fresh list and is not called for this result.
        List<ActivityCompat.OnRequestPermissionsResultCallback> callbacks = new ArrayList<>(CALLBACKS);
        CALLBACKS.clear();
        for (ActivityCompat.OnRequestPermissionsResultCallback callback : callbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * False when all are granted; else asks for the missing ones with requestCode and returns true.
     */
    public static boolean isNeedRequestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted go into the request. With none missing, no request
            // is made, so registered callbacks keep waiting.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return true;
    }
}
