/*
 * Wraps the parsed config object; each getter reads one fixed key through get().
 */
package com.lorlabex.sdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The SDK settings read from assets/kgsdk_config.json. An empty or missing value reads as null.
 */
public class KGConfig {

    private final JSONObject values;

    KGConfig(JSONObject values) {
        this.values = values;
    }

    public String getGooglePlayIAPBase64Key() {
        return get("googlePlayIAPBase64Key");
    }

    public String getWechatAppId() {
        return get("wechatAppId");
    }

    public String getWechatAppSecret() {
        return get("wechatAppSecret");
    }

    private String get(String key) {
        // optString returns an empty string for a missing key, so absent and blank settings both
        // come back as null.
        String value = values.optString(key);
        return TextUtils.isEmpty(value) ? null : value;
    }
}
