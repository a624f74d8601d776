/*
 * Callbacks that a CompatWebView host implements so web content can show a toast or a dialog,
 * close the view, read its parameters as JSON, and open a module view.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;

import org.json.JSONObject;

public interface WebViewInfoInterface {

    void showToast(CompatWebView view, String toastStr);

    void showDialog(CompatWebView webView, String title, String content, String cancelBtnText, String okBtnText, String callback);

    void closeWebView(CompatWebView view, String animationType, String closeEvent);

    JSONObject getParameterJson(CompatWebView view);

    void openModuleView(int moduleType, String parameters);
}
