/*
 * One shared Gson instance turns JSON text into an instance of the given class, logging parse
 * failures and swallowing them.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to beans.
 */
public class GsonUtils {
    private static final String TAG = GsonUtils.class.getSimpleName();
    /**
     * Gson keeps no per-call state, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null, empty or malformed input, and for the JSON literal null, so callers
     * check the result instead of catching.
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogHelper.e(TAG, "json2Bean " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
