/*
 * Base for help-center FAQ windows. The constructor stacks a background image, a centred loading
 * spinner and a transparent web view, loads the URL, then asks the subclass to add a close button.
 * Navigation goes through interceptUrl: it handles the /close and /concat paths itself and passes
 * any other path to the subclass's handleUrl. The first finished page removes the spinner and
 * calls onFinishedLoading, while a load error closes the window and calls onLoadFailed. Detaching
 * destroys the web view and sends a closeView event to the HelpCenter listener.
 */
package com.lorlabex.sdk.help_center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorlabex.common.view.KGLoading;
import com.lorlabex.tools.ICalRealScale;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import org.json.JSONObject;

public abstract class BaseFaqView extends KGViewGroup implements ICalRealScale {

    private KGLoading loadingView;
    private KGWebView webView;
    /**
     * Set once from the subclass's calculateScale during construction. That call runs before the
     * subclass's own field initialisers, so calculateScale must not depend on subclass fields.
     */
    protected final float scale;

    public BaseFaqView(Activity activity, String url) {
        super(activity);
        setWindowGroup(HelpCenter.className);
        // Every subclass registers under the BaseFaqView identifier within the HelpCenter window
        // group.
        setWindowIdentifier(BaseFaqView.class.getName());

        scale = calculateScale();

        // Children are added as background, spinner, web view and then close button, and later
        // children draw on top, so the transparent web view covers the spinner area.
        ImageView parentContainerBackgroundView = new ImageView(getContext());
        parentContainerBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(parentContainerBackgroundView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setParentContainerBackground(parentContainerBackgroundView);

        loadingView = KGLoading.create(0.0F);
        RelativeLayout.LayoutParams loadingViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingView, loadingViewLP);

        HelpCenterConfig config = HelpCenter.getInstance().getConfig();

        webView = new KGWebView(activity);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The same cutout width is left free on both sides; FaqView adds it to the close button's
        // margin as well.
        webViewLP.leftMargin = webViewLP.rightMargin = config.cutoutWidth;

        addView(webView, webViewLP);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                KGLog.i("[sdk-log-help]", "[KGFAQView|onPageStarted]==> url: ", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                KGLog.i("[sdk-log-help]", "[KGFAQView|onPageFinished]");
                // Turns automatic image loading on after a page finishes if it was off; the
                // setting stays on for later pages.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                // Safe to run on every page finish, since hideLoading acts only the first time.
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                KGLog.w_F("[sdk-log-help]", "[KGFAQView|onReceivedError] errCode:{0}, desc:{1}, failingUrl:{2}", errorCode, description, failingUrl);
                // The FAQ window closes first, then the subclass shows its failure UI, which in
                // FaqView is a separate hint window.
                closeCurrentWindow();
                onLoadFailed();
            }

            // Both overloads are kept because the request variant runs on newer platform versions
            // and the String variant on older ones; both go through interceptUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                if (interceptUrl(view, url, url.toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null Uri makes interceptUrl parse the string itself.
                if (interceptUrl(view, null, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                KGLog.w("[sdk-log-help]", "[KGFAQView|onRenderProcessGone]");
                // The dead web view can't be used again: the window is closed, and onDetached
                // destroys the web view. Returning true then tells WebView the crash was handled,
                // so the app process is not killed along with the renderer.
                closeCurrentWindow();
                // Returning true tells WebView that the crash was handled.
                return true;
            }

        });
        webView.loadUrl(url);

        // Called last, so the subclass's button is added above the web view. It runs inside this
        // constructor, before the subclass constructor body, so fields it sets must have no
        // initialiser, or the initialiser would overwrite them.
        addCloseButton(activity, config.cutoutWidth);
    }

    /**
     * Matches on the URL path alone, ignoring scheme and host. /close closes the window, and
     * /concat sends an action event with sdkEvent openConversation and the source query parameter
     * to the listener. Returning true keeps the web view from navigating.
     */
    private boolean interceptUrl(WebView view, Uri uri, String url) {
        KGLog.i("[sdk-log-help]", "[KGFAQView|overrideUrlLoading]==> url: ", url);
        if (uri == null) {
            uri = Uri.parse(url);
        }

        // Opaque URIs such as mailto: have a null path; both checks fail and handleUrl receives
        // null.
        String path = uri.getPath();
        if ("/close".equals(path)) {
            closeCurrentWindow();
            return true;
        } else if ("/concat".equals(path)) {
            String source = uri.getQueryParameter("source");

            JSONObject actionData = new JSONObject();
            JsonUtil.put(actionData, "sdkEvent", "openConversation");
            JsonUtil.put(actionData, "source", source);
            JSONObject actionEvent = HelpCenter.buildEvent(0, "action", "ok", actionData);
            HelpCenter.getInstance().getListener().onEvent(actionEvent);

            return true;
        }

        return handleUrl(view, uri, url, path);
    }

    /**
     * Builds the event {code 0, type "action", message "ok", data {sdkEvent "closeView"}}.
     */
    private void reportClose() {
        JSONObject closeViewData = new JSONObject();
        JsonUtil.put(closeViewData, "sdkEvent", "closeView");

        JSONObject closeViewEvent = HelpCenter.buildEvent(0, "action", "ok", closeViewData);
        HelpCenter.getInstance().getListener().onEvent(closeViewEvent);
    }

    /**
     * Clearing the field makes later page finishes return early, so onFinishedLoading runs at most
     * once per view.
     */
    private void hideLoading() {
        if (loadingView == null) {
            return;
        }
        removeView(loadingView);
        loadingView = null;
        onFinishedLoading();
    }


    /**
     * Runs once, right after the spinner is removed for the first finished page.
     */
    protected abstract void onFinishedLoading();

    protected abstract void addCloseButton(Context context, int cutoutWidth);

    /**
     * Return true to consume navigation for paths interceptUrl does not handle; path may be null.
     */
    protected abstract boolean handleUrl(WebView view, Uri uri, String url, String path);

    /**
     * Runs after the window has already been closed because of a load error.
     */
    protected abstract void onLoadFailed();


    @Override
    public float currentScale() {
        return scale;
    }

    @Override
    protected void onDetached() {
        // Keeps what destroyWebView returns in the field. reportClose runs on every detach,
        // whatever closed the window.
        webView = KGTools.destroyWebView(this, webView);
        reportClose();
    }

    @Override
    public int realSize(float size) {
        // Truncates toward zero: at scale 1.25, realSize(10) gives 12 rather than 12.5, and
        // realSize(80) gives 100.
        return (int) (scale * size);
    }

    @Override
    public float realSizeF(float size) {
        return scale * size;
    }

    protected abstract void setParentContainerBackground(ImageView parentContainerBackgroundView);

}
