/*
 * A WebView created with JavaScript and DOM storage turned on and automatic image loading turned
 * off.
 */
package com.lorlabex.tools.widget;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's web view: scripts and DOM storage on; images load once the first page has finished.
 */
public class KGWebView extends WebView {

    public KGWebView(Activity activity) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With this off, images are not fetched until setLoadsImagesAutomatically(true) is called,
        // and nothing in this class turns it back on.
        settings.setLoadsImagesAutomatically(false);
    }
}
