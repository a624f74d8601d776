/*
 * Holds help-center settings parsed from JSON; subclasses turn them into the FAQ URL. A missing
 * baseUrl becomes "", a missing cutoutWidth gives NaN, which the cast turns into 0, and a missing
 * userInfo becomes an empty object.
 */
package com.lorlabex.sdk.help_center;

import org.json.JSONObject;

public abstract class HelpCenterConfig {

    public String baseUrl;
    public int cutoutWidth;

    public String trackKey;
    public String os = "android";

    public JSONObject userInfo;

    public void parseConfig(JSONObject config) {
        baseUrl = config.optString("baseUrl");
        cutoutWidth = (int) config.optDouble("cutoutWidth");
        userInfo = config.optJSONObject("userInfo");
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
    }

    public abstract String buildUrl();
}
