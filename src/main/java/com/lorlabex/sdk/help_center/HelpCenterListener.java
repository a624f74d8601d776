/*
 * Receives every help-center event, each built by HelpCenter.buildEvent with code, type, message
 * and data.
 */
package com.lorlabex.sdk.help_center;

import org.json.JSONObject;

public interface HelpCenterListener {
    void onEvent(JSONObject event);
}
