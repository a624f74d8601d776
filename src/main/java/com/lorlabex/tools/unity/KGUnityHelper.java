/*
 * Delivers keyed data updates from native code to Unity, keeping each key's value until Unity
 * registers a handler for it. updateData moves to the UI thread, then either sends the value at
 * once or stores it in CACHE_DATA. When setUpdateNativeDataHandler marks a key active in
 * LISTENERS_STATE, it sends any value already stored for that key. Both maps are created lazily on
 * first use.
 */
package com.lorlabex.tools.unity;

import androidx.collection.ArrayMap;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.ThreadUtil;

import org.json.JSONObject;

public final class KGUnityHelper {

    private static ArrayMap<String, String> CACHE_DATA;
    private static ArrayMap<String, Boolean> LISTENERS_STATE;

    public static void updateData(final String callbackKey, final String data) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                updateDataImpl(callbackKey, data);
            }
        });
    }

    private static void updateDataImpl(final String callbackKey, final String data) {
        if (hasUpdateDataListener(callbackKey)) {
            KGLog.i("[sdk-log-tools]", "[KGUnityHelper|updateDataImpl]==> hasUpdateDataListener is true");
            // The payload names the key twice: key coins with data 42 gives
            // {"callback_key":"coins","coins":"42"}.
            JSONObject response = new JSONObject();
            JsonUtil.put(response, "callback_key", callbackKey);
            JsonUtil.put(response, callbackKey, data);
            UnityBridge.notifyUnityUpdateData(response.toString());

        } else {
            if (CACHE_DATA == null) {
                KGLog.i("[sdk-log-tools]", "[KGUnityHelper|updateDataImpl]==> CACHE_DATA is null");
                CACHE_DATA = new ArrayMap<>();
            }
            // Only the latest value per key is kept; an earlier unsent value for the same key is
            // overwritten.
            CACHE_DATA.put(callbackKey, data);
        }
    }


    private static boolean hasUpdateDataListener(final String callbackKey) {
        if (LISTENERS_STATE == null) {
            return false;
        }
        Boolean state = LISTENERS_STATE.get(callbackKey);
        // An absent key counts as no listener, the same as a null map or an explicit false.
        if (null == state) return false;
        return state;
    }

    static void setUpdateNativeDataHandler(final String callbackKey) {
        KGLog.i("[sdk-log-tools]", "[KGUnityHelper|setUpdateNativeDataHandler] key: ", callbackKey);
        if (LISTENERS_STATE == null) LISTENERS_STATE = new ArrayMap<>();
        LISTENERS_STATE.put(callbackKey, true);
        if (CACHE_DATA != null && CACHE_DATA.containsKey(callbackKey)) {
            JSONObject response = new JSONObject();
            JsonUtil.put(response, "callback_key", callbackKey);
            JsonUtil.put(response, callbackKey, CACHE_DATA.get(callbackKey));
            UnityBridge.notifyUnityUpdateData(response.toString());
        }
    }

}
