/*
 * A full-screen, transparent dialog that hosts a web view and loads pages in one of two ways.
 * loadPage shows the dialog right away. loadDelayedPage loads with the dialog still closed and
 * shows it from onFinish once the web view reports the page is done. The isLoadDelayedPage flag is
 * shared by the load methods, isShowing, dismiss and both callbacks; while it is set, isShowing
 * already reports true. release nulls webView, so it must be the last call, because loadPage,
 * loadDelayedPage and onFinish use webView without a null check.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;

/**
 * 通用H5弹窗
 *
 */
public class CommonH5Dialog extends GSSDialog implements CompatWebView.WebViewCallback {

    private static final String TAG = CommonH5Dialog.class.getSimpleName();
    private CompatWebView webView;

    /**
     * Set by loadDelayedPage; cleared by loadPage, onFinish, onError or dismiss.
     */
    private boolean isLoadDelayedPage = false;

    public CommonH5Dialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        FrameLayout layout = new FrameLayout(getContext());
        webView = new CompatWebView(getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Routes the web view's onFinish and onError back to this dialog.
        webView.setCallback(this);
        layout.addView(webView);
        setContentView(layout);
        setCanceledOnTouchOutside(true);
        initDialogStyle();
        setType(TYPE.WEB);
    }

    public void setWebViewId(int viewId) {
        webView.setId(viewId);
    }

    /**
     * 加载指定网址，同时显示弹窗
     *
     * @param url
     */
    public void loadPage(String url) {
        // Cleared before the isShowing check, or a pending delayed load would make isShowing
        // return true and show() would be skipped.
        isLoadDelayedPage = false;
        if (!isShowing()) {
            show();
        }
        webView.loadPage(url);
    }

    public void loadDelayedPage(String url) {
        isLoadDelayedPage = true;
        // Loads on the inner web view without showing the dialog; it appears only when onFinish
        // sees the flag.
        webView.getWebView().loadUrl(url);
    }

    public boolean isShowing() {
        // Reports the dialog as open from loadDelayedPage onward, before show() has run.
        if (isLoadDelayedPage) {
            return true;
        }
        return super.isShowing();
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initTextView() {

    }

    private void initDialogStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // On API 28 and up, content may extend into short-edge display cutouts and lays out
            // behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams cutoutLp = window.getAttributes();
                cutoutLp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(cutoutLp);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            }
            // Applies the match-parent width and height from lp last.
            window.setAttributes(lp);
        }
    }

    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface) {
        if (webView != null) {
            webView.setWebViewInfoInterface(webViewInfoInterface);
        }
    }

    public void release() {
        webView.release();
        // After this, only setWebViewInfoInterface and dismiss check for the null web view.
        webView = null;
        super.release();
    }

    public void dismiss() {
        // A delayed page still loading is dropped too: it no longer counts as showing, and its
        // onFinish() does not show it.
        isLoadDelayedPage = false;
        if (webView != null) {
            webView.getWebView().loadWebUrl("");
        }
        super.dismiss();
    }

    @Override
    public void onError() {
        isLoadDelayedPage = false;
        dismiss();
    }

    @Override
    public void onFinish() {
        // Acts only for delayed loads, since a page from loadPage is already shown. For example,
        // loadDelayedPage(url) sets the flag; when the page finishes, the flag is cleared first so
        // that isShowing falls back to the real state, and then the dialog is shown.
        if (isLoadDelayedPage) {
            isLoadDelayedPage = false;
            webView.setVisibility(View.VISIBLE);
            show();
        }
    }
}
