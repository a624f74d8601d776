/*
 * A WebView with two helpers: loadWebUrl maps an empty address to a blank page, and jsCallback
 * builds a call to a named page function carrying a status and a JSON string, logs it with the
 * token hidden, and runs it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

import org.json.JSONObject;

/**
 * The live room's web view: loads its pages and answers the page's bridge calls by calling the
 * page function it named.
 */
public class GSSWebView extends WebView {

    private static final String TAG = GSSWebView.class.getSimpleName();

    public GSSWebView(Context context) {
        super(context);
    }

    public GSSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty url clears the page (a dialog that closes leaves no old page for its next show).
     */
    public void loadWebUrl(String url) {
        loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    /**
     * Calls the page's function as function(status, json): status 0 for success, json the
     * answer's JSON text as a string. The page's bridge calls arrive on another thread, so the
     * call is posted to the view's thread.
     */
    public void jsCallback(String function, int status, String json) {
        if (TextUtils.isEmpty(function)) {
            return;
        }
        // JSONObject.quote turns the text into a valid string literal. Example: function onPay,
        // status 0 and json {"a":1} give onPay(0,"{\"a\":1}"); a null json is sent as "".
        String script = function + "(" + status + "," + JSONObject.quote(json == null ? "" : json) + ")";
        LogHelper.i(TAG, "jsCallback: " + function + "(" + status + "," + JSONObject.quote(hideToken(json == null ? "" : json)) + ")");
        post(() -> evaluateJavascript(script, null));
    }

    /**
     * The JSON text for the log: the user's access token (its "token" value) shown as ***.
     */
    static String hideToken(String json) {
        // Replaces only the first "token":"…" pair written with no spaces around the colon; text
        // without such a pair comes back unchanged.
        return json.replaceFirst("\"token\":\"[^\"]*\"", "\"token\":\"***\"");
    }
}
