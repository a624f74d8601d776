/*
 * Lazily created singleton that holds the help-center config and event listener. initWithConfig
 * must run first: it stores the listener and parses the config, and handleMessage uses both.
 * handleMessage acts only when the method is openFAQ. It records biTrackKey, opens a FaqView
 * unless one is already shown, and sends a bi event. buildEvent gives every event the same
 * code/type/message/data shape.
 */
package com.lorlabex.sdk.help_center;

import android.text.TextUtils;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;

import org.json.JSONObject;

public final class HelpCenter {
    /**
     * Used as the window group id by both the FAQ window and its failure hint.
     */
    public static final String className = "com.lorlabex.sdk.help_center.e";

    private static HelpCenter instance;

    private HelpCenterListener listener;
    private HelpCenterConfig config;

    public static HelpCenter getInstance() {
        if (instance == null) {
            instance = new HelpCenter();
        }
        return instance;
    }

    public static JSONObject buildEvent(int code, String type, String message, JSONObject data) {
        JSONObject commandEvent = new JSONObject();
        JsonUtil.put(commandEvent, "code", code);
        JsonUtil.put(commandEvent, "type", type);
        JsonUtil.put(commandEvent, "message", message);
        JsonUtil.put(commandEvent, "data", data);
        return commandEvent;
    }


    public void handleMessage(String message) {
        JSONObject jsonData = JsonUtil.buildJSONObject(message);

        // optString yields "" when method is absent, so any other message is ignored.
        if ("openFAQ".equals(jsonData.optString("method"))) {
            JSONObject parameters = jsonData.optJSONObject("parameters");
            if (parameters != null) {
                // An absent biTrackKey becomes "" and overwrites the earlier key, while a message
                // without parameters keeps the old one. It is set before buildUrl, which reads it.
                config.trackKey = parameters.optString("biTrackKey");
            }

            // An FAQ window that is already open is kept, but the bi event below is still sent on
            // every openFAQ.
            if (KGWindowManager.getNativeWindow(BaseFaqView.class) == null) {
                KGTools.showKGView(new FaqView(KGTools.getActivity(), config.buildUrl()));
            }

            JSONObject biData = new JSONObject();
            JsonUtil.put(biData, "sdkEvent", "sdk_helpCenter_faq_entry");
            JsonUtil.put(biData, "biTrackKey", config.trackKey);
            listener.onEvent(buildEvent(0, "bi", "ok", biData));
        }
    }

    public void initWithConfig(String configStr, HelpCenterListener listener) {
        this.listener = listener;
        config = new DefaultHelpCenterConfig();
        config.parseConfig(JsonUtil.buildJSONObject(configStr));
        // An empty baseUrl only logs a warning; the URL is still built from it later.
        if (TextUtils.isEmpty(config.baseUrl)) {
            KGLog.w("[sdk-log-help]", "[KGHelpCenter|initWithConfig]==> baseUrl is empty");
        }

    }

    public HelpCenterListener getListener() {
        return listener;
    }

    public HelpCenterConfig getConfig() {
        return config;
    }

}
