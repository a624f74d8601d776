/*
 * Wraps org.json calls so callers need no try/catch. put logs and drops a key it can't set, and
 * buildJSONObject falls back to an empty object.
 */
package com.lorlabex.tools;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            KGLog.w("[sdk-log-tools]", "[JsonUtil|put]==> key: " + key, e);
        }
    }

    /**
     * Never null: text that is not a JSON object gives an empty one.
     */
    public static JSONObject buildJSONObject(String json) {
        try {
            // Catches any Exception, not only JSONException, so every failure to parse returns the
            // empty fallback.
            return new JSONObject(json);
        } catch (Exception e) {
            KGLog.w("[sdk-log-tools]", "[JsonUtil|buildJSONObject]==> not a json object: " + json);
            return new JSONObject();
        }
    }
}
