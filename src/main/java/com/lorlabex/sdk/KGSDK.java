/*
 * The host activity must call onCreate first. It stores the activity, loads the JSON config from
 * assets, and then notifies modules. Every other lifecycle method only relays the event to each
 * registered IActivityCallback, in registration order.
 */
package com.lorlabex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lorlabex.tools.KGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK core: holds the host activity and the config, and hands the activity's lifecycle to every
 * registered module.
 */
public class KGSDK {

    private static final String LOG_TAG = "[sdk-log]";
    private static final String CONFIG_FILE = "kgsdk_config.json";

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final KGSDK INSTANCE = new KGSDK();

    /**
     * Iteration works on a snapshot, so a module that registers during a dispatch does not disturb
     * the loop; it hears from the next event.
     */
    private final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Both stay null until onCreate runs.
     */
    private Activity context;
    private KGConfig config;

    public interface PaymentHandler {
        void initFinish(String json);

        void payFinish(String json);

        void consumePuchaseFinish(String json);
    }

    public interface SocialAuthHandler {
        void socialAuthFinish(String json);
    }

    public static KGSDK getInstance() {
        return INSTANCE;
    }

    public Activity getContext() {
        return context;
    }

    public KGConfig getConfig() {
        return config;
    }

    /**
     * A module registers once; registering it again changes nothing.
     */
    public void setActivityCallback(IActivityCallback callback) {
        // contains uses equals, so an equal callback counts as already registered; null is
        // ignored.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void onCreate(Activity activity) {
        // Set before modules are notified, so their onCreate can already read getContext() and
        // getConfig().
        context = activity;
        config = new KGConfig(readConfig(activity));
        for (IActivityCallback callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRestart(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onStart(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onStop(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onPause(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onResume(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onDestroy(Activity activity) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    private static JSONObject readConfig(Activity activity) {
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = activity.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 before JSON parsing.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            KGLog.e(LOG_TAG, "[KGSDK|readConfig]==> no config " + CONFIG_FILE, e);
            return new JSONObject();
        }
    }
}
