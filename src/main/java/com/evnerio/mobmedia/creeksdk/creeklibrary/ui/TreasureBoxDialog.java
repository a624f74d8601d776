/*
 * Shows a transparent full-screen dialog that hosts a GSSWebView and answers calls that the page
 * makes through a JavascriptInter object. Scripts reach this class through the JavascriptCallback
 * methods, and each call names a script function to call back. Every reply is built from GSSLib
 * values plus the reward and channel ids that the host supplies beforehand. addEventListener only
 * stores a function name, which addEventListenerCallback calls later. release tears down the web
 * view.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxDialog extends GSSDialog implements JavascriptInter.JavascriptCallback {

    private static final String TAG = TreasureBoxDialog.class.getSimpleName();

    private GSSWebView webView;

    /**
     * Empty until updateRewardId, so earlier replies carry an empty rewardID.
     */
    private String mRewardId = "";
    /**
     * Null until updateChannelId; org.json's put removes a key given null, so replies omit
     * channelID until then.
     */
    private Long mChannelId;

    /**
     * Holds only the last function passed to addEventListener; the event type is not kept.
     */
    private String mAddEventListenerFunction;

    public TreasureBoxDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        final Window window;

        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_treasure_box_dialog_layout,null));
        setCanceledOnTouchOutside(true);
        window = getWindow();
        if(null != window) {
            // The full-screen flag, full-size layout and transparent background let the page cover
            // the whole screen; the attribute changes take effect only through setAttributes
            // below.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //For better compatability with using display cutout in Android P
                attrs.layoutInDisplayCutoutMode=
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attrs);
        }

        // Must run before loadPage or any reply, since it finds and sets up the web view.
        initView(context);

        setType(TYPE.WEB);
    }
    @Override
    protected void initView(Context context) {
        JavascriptInter javaScriptInterface = new JavascriptInter(context);
        javaScriptInterface.setJavascriptCallback(this);
        webView = findViewById(R.id.treasure_result_page);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Page scripts reach the interface object under the global name javascriptInter, and its
        // calls come back here through setJavascriptCallback(this).
        webView.addJavascriptInterface(javaScriptInterface, "javascriptInter");

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);// Set support zoom
        webSettings.setJavaScriptEnabled(true);// Webview can implement js interaction
        webSettings.setDomStorageEnabled(true);

        webSettings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.e(TAG, "onPageStarted()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogHelper.e(TAG, "onReceivedError()");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.e(TAG, "onPageFinished(): URL = " + url);
            }
        });
    }

    @Override
    protected void initTextView() {

    }

    /**
     * The map is sent as extra HTTP request headers with the URL.
     */
    public void loadPage(String url, Map<String, String> treasureDialogUrlMap) {
        webView.loadUrl(url, treasureDialogUrlMap);
    }

    public void updateRewardId(String rewardId) {
        mRewardId = rewardId;
    }

    public void updateChannelId(Long channelId) {
        mChannelId = channelId;
    }

    @Override
    public void tapToContinue(String parameters, String javascriptFunction) {
        LogHelper.i(TAG, "tapToContinue()");
        // Replies with status 0 first, then closes the dialog; the web view stays alive until
        // release.
        callback(parameters, javascriptFunction, 0);
        dismiss();
    }

    public void getParameter(String parameters, String javascriptFunction) {
        LogHelper.i(TAG, "getParameter()");
        callback(parameters, javascriptFunction, 0);
    }

    @Override
    public void addEventListener(String eventType, String javascriptFunction) {
        LogHelper.i(TAG, "addEventListener()");
        // A later call replaces the stored function, and removeEventListener leaves it in place.
        mAddEventListenerFunction = javascriptFunction;
    }

    @Override
    public void removeEventListener(String eventType, String javascriptFunction) {
        LogHelper.i(TAG, "removeEventListener()");
    }

    public void addEventListenerCallback() {
        LogHelper.i(TAG, "addEventListenerCallback()");

        // Calls the stored function, which is null if addEventListener has not run.
        callback(new JSONObject().toString(), mAddEventListenerFunction, 0);
    }

    /**
     * The page's parameters are only logged; every reply carries the same fields, and its status
     * is 0 from all callers here unless building the object fails.
     */
    private void callback(String parameters, String javascriptFunction, int status) {
        LogHelper.i(TAG, "callback(): parameters = " + parameters);
        LogHelper.i(TAG, "callback(): function = " + javascriptFunction);
        if(null == webView) {
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", GSSLib.getAccessToken());
            jsonObject.put("channelID", mChannelId);
            jsonObject.put("bundleID", GSSLib.getBundleID());
            jsonObject.put("rewardID", mRewardId);
            jsonObject.put("language", GSSLib.geLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON failure the reply still goes out, but with status 1 and an empty object.
            status = 1;
            jsonObject = new JSONObject();
        }

        String jsonStr = jsonObject.toString();
        LogHelper.i(TAG, "status = " + status);
        LogHelper.i(TAG, "json = " + GSSWebView.hideToken(jsonStr));
        webView.jsCallback(javascriptFunction, status, jsonObject.toString());
    }

    @Override
    public void release() {
        super.release();
        webView.removeAllViews();
        webView.destroy();
    }
}
