/*
 * Hosts a web page inside a view animator that flips between the page, an error panel and a
 * loading panel, and acts as the native end of a JavaScript bridge. WebViewClient callbacks set
 * two main-frame error flags while a page loads, and onPageFinished reads them to pick the shown
 * child and to call WebViewCallback. Page script calls the bridge methods, which parse JSON
 * arguments and pass work to the WebViewInfoInterface or to dialogs. Replies go back through
 * jsCallback as a callback name, a return code (0 success, 1 failure) and a JSON string. Set the
 * WebViewInfoInterface before the page loads, since while it is null most bridge requests are
 * dropped or answered with failure.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CompatWebView extends FrameLayout implements JavascriptInter.JavascriptCallback {
    private static final String TAG = CompatWebView.class.getSimpleName();

    /**
     * Child indices for rootView.setDisplayedChild, so they must follow the child order of the
     * inflated layout: 0 is the page, 1 the error panel, 2 the loading panel.
     */
    private static final int PAGE_CONTEXT_FLAG = 0;
    private static final int PAGE_ERROR_FLAG = 1;
    private static final int PAGE_LOADING_FLAG = 2;

    private final ViewAnimator rootView;
    private final GSSWebView mGSSWebView;

    /**
     * Set only for main-frame failures, cleared at every page start and read once in
     * onPageFinished, where http_error wins over load_error.
     */
    private boolean load_error;
    private boolean http_error;

    /**
     * mGetParameterFunction is the script function kept by addEventListener, which later native
     * pushes target; mInputFunction is the reply target of the currently open input dialog.
     */
    private String mGetParameterFunction;
    private String mInputFunction;

    /**
     * Created lazily on first use and then reused, so their listeners are attached only once.
     */
    private InputBoxDialog mInputBoxDialog;
    private ScheduleInfoDialog mScheduleInfoDialog;

    private WebViewCallback mCallback;
    private WebViewInfoInterface webViewInfoInterface;

    public CompatWebView(Context context) {
        this(context, null);
    }

    public CompatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The findViewById calls below depend on the ids in this layout, so it must be inflated
        // first.
        inflate(context, R.layout.gss_rescompat_rank_view_layout, this);

        rootView = findViewById(R.id.view_animator_root_layout);
        mGSSWebView = findViewById(R.id.rank_page);

        PlayerErrorView errorView = findViewById(R.id.error_page);
        errorView.setLabelLayoutParamsInRankView();
        // Clears http_error before reloading; onPageStarted will clear both flags again when the
        // reload begins.
        errorView.setRefreshListener(v -> {
            http_error = false;
            mGSSWebView.reload();
        });

        initWebView(context);
    }

    private void initWebView(Context context) {
        JavascriptInter javascriptInter = new JavascriptInter(context);
        javascriptInter.setJavascriptCallback(this);
        mGSSWebView.setBackgroundColor(Color.TRANSPARENT);
        // Page script reaches the JavascriptCallback methods of this class through the object
        // registered under the name "javascriptInter".
        mGSSWebView.addJavascriptInterface(javascriptInter, "javascriptInter");
        WebSettings webSettings = mGSSWebView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mGSSWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are only logged and do not
                // switch the view to the error panel.
                if (request.isForMainFrame()) {
                    load_error = true;
                }
                LogHelper.e(TAG, "onReceivedError");
                // getErrorCode and getDescription need API 23, so older devices log the toString
                // forms instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedError", "req = " + request.getUrl() + " - error code = " + error.getErrorCode() + ", error desc = " + error.getDescription());
                } else {
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedError", "req = " + request.toString() + " - error = " + error.toString());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.e(TAG, "onPageStarted: URL = " + url);
                // Shows the loading panel and resets both flags so a failure on the previous page
                // does not carry over to this one.
                rootView.setDisplayedChild(PAGE_LOADING_FLAG);
                load_error = false;
                http_error = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.e(TAG, "onPageFinished: URL = " + url);
                // If both flags are set, the http_error branch runs, so onError fires once and no
                // WebView_loadError report is made; with neither set the page child is shown and
                // onFinish fires.
                if (http_error) {
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                    rootView.setDisplayedChild(PAGE_ERROR_FLAG);
                } else if (load_error) {
                    rootView.setDisplayedChild(PAGE_ERROR_FLAG);
                    LoganHelper.DataStoreModuleReport("WebView_loadError", "url = " + url);
                    if (mCallback != null) {
                        mCallback.onError();
                    }
                } else {
                    rootView.setDisplayedChild(PAGE_CONTEXT_FLAG);
                    if (mCallback != null) {
                        mCallback.onFinish();
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The logging needs API 21 methods, but the main-frame flag is set on every API
                // level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogHelper.e(TAG, "onReceivedHttpError: URL = " + request.getUrl().toString() + ", statuscode = " + errorResponse.getStatusCode());
                    LoganHelper.DataStoreModuleReport("WebView_onReceivedHttpError", "req = " + request.getUrl() + " - error code = " + errorResponse.getStatusCode() + ", error data = " + errorResponse.getData());
                }
                if (request.isForMainFrame()) {
                    http_error = true;
                }
            }
        });
    }

    public GSSWebView getWebView() {
        return mGSSWebView;
    }

    public void loadPage(String url) {
        // Only http_error is cleared here; onPageStarted resets both once loading begins.
        http_error = false;
        mGSSWebView.loadWebUrl(url);
    }

    @Override
    public void getParameter(String paramsType, String functionCallback) {
        // paramsType is ignored; the host's parameter JSON is sent straight back to the given
        // callback.
        updateParameterToJs(functionCallback);
    }

    @Override
    public void addEventListener(String eventType, String functionCallback) {
        // eventType is ignored and only the latest callback is kept, so a second registration
        // replaces the first.
        mGetParameterFunction = functionCallback;
    }

    @Override
    public void scheduleEventCallback(String stateParams, String functionCallback) {
        try {
            // Expects an int "status" and a boolean "isFirst"; bad JSON or a missing field throws
            // and is swallowed, so nothing is shown. Example: {"status":0,"isFirst":true} opens
            // the schedule dialog, status 0 with isFirst false shows the hint toast, and status 1
            // shows the failure toast whatever isFirst is.
            JsonObject asJsonObject = new JsonParser().parse(stateParams).getAsJsonObject();
            int status = asJsonObject.get("status").getAsInt();
            boolean isFirst = asJsonObject.get("isFirst").getAsBoolean();
            if (status != 0) {
                showToast(getString("gss_res_dialog_schedule_fail_context"));
            } else if (isFirst){
                showScheduleInfoDialog();
            } else {
                showToast(getString("gss_res_dialog_schedule_hint_context"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void scheduleParameterCallback(String paramsType, String functionCallback) {
        updateParameterToJs(functionCallback);
    }

    private void showToast(String text) {
        if (webViewInfoInterface != null) {
            webViewInfoInterface.showToast(this, text);
        }
    }

    @Override
    public void toast(String paramsType, String functionCallback) {
        try {
            JSONObject jsonObject = new JSONObject(paramsType);
            String text = jsonObject.getString("text");
            // An empty text shows nothing; a missing "text" key throws and is caught.
            if (TextUtils.isEmpty(text)) return;

            showToast(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alert(String paramsType, String functionCallback) {
        try {
            JSONObject jsonObject = new JSONObject(paramsType);
            // All four keys are required; if any is missing getString throws and no dialog is
            // requested.
            String title = jsonObject.getString("title");
            String text = jsonObject.getString("text");
            String cancelText = jsonObject.getString("cancelText");
            String okText = jsonObject.getString("okText");
            if (webViewInfoInterface != null){
                webViewInfoInterface.showDialog(this, title, text, cancelText, okText, functionCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeWebView(String paramsType, String functionCallback) {
        if (webViewInfoInterface != null){
            webViewInfoInterface.closeWebView(this, paramsType, functionCallback);
        }
    }

    @Override
    public void showInputDialog(String paramsType, String functionCallback) {
        // On a parse failure the values keep whatever was read before the throw, so the dialog
        // still opens, possibly with null texts.
        String confirmText = null;
        String text = null;
        try {
            JSONObject json = new JSONObject(paramsType);
            confirmText = json.getString("confirmText");
            text = json.getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String finalConfirmText = confirmText;
        String finalText = text;
        // post queues the dialog work on the view's UI thread message queue.
        post(() -> showInputBoxDialog(functionCallback, finalConfirmText, finalText));
    }

    @Override
    public void openModule(String paramsType, String functionCallback) {
        String params = null;
        // id stays 0 unless parsed, and only ids above 0 are forwarded. Example: {"id":5} parses
        // id 5, then getString("params") throws, so openModuleView(5, "") is called.
        int id = 0;
        try {
            JSONObject json = new JSONObject(paramsType);
            id = json.getInt("id");
            params = json.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webViewInfoInterface != null && id > 0){
            webViewInfoInterface.openModuleView(id, params == null ? "" : params);
        }
    }

    public void openShortVideo(boolean open, String params){
        // Does nothing until script has registered a listener; the pushed object is never null, so
        // the reply always carries ret 0.
        if (TextUtils.isEmpty(mGetParameterFunction)) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open", open);
            jsonObject.put("params", params == null ? "" : params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nativeToJsParams(mGetParameterFunction, jsonObject);
    }

    public void getParameterCallback(){
        if (TextUtils.isEmpty(mGetParameterFunction)) return;
        LogHelper.i(TAG, "getParameterCallback() -->" + mGetParameterFunction);
        updateParameterToJs(mGetParameterFunction);
    }

    /**
     * A missing interface or a null from getParameterJson leads to ret 1 with an empty object.
     */
    private void updateParameterToJs(String functionCallback){
        JSONObject jsonObject = null;
        if (webViewInfoInterface != null){
            jsonObject = webViewInfoInterface.getParameterJson(this);
        }
        nativeToJsParams(functionCallback, jsonObject);
    }

    private void nativeToJsParams(String functionCallback, JSONObject jsonObject){
        int ret = 1; // ret == 0 为成功的回调
        String params = "";
        if (jsonObject != null){
            params = jsonObject.toString();
            ret = 0;
        } else {
            // Script always receives valid JSON text, even on failure.
            params = new JSONObject().toString();
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(functionCallback, ret, params);
        }
    }

    private void showScheduleInfoDialog(){
        if (mScheduleInfoDialog == null){
            mScheduleInfoDialog = new ScheduleInfoDialog(getContext());
            mScheduleInfoDialog.setOnCancelListener(dialog -> {});
            // Consumes back-key releases, so the back key does not cancel this dialog.
            mScheduleInfoDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP;
            });
        }
        // Guards against showing the same dialog twice.
        if (!mScheduleInfoDialog.isShowing()){
            mScheduleInfoDialog.show();
        }
    }

    private String getString(String key){
        return LanguageUtils.getInstance().getString(key);
    }

    public void release(){
        // The WebView is destroyed here, so loadPage and the bridge replies must not be used
        // afterwards.
        mGSSWebView.removeAllViews();
        mGSSWebView.destroy();
    }

    public void dialogCallback(boolean state, String functionCallback){
        if (mGSSWebView != null) {
            // true maps to ret 0, false to ret 1, with an empty params string.
            mGSSWebView.jsCallback(functionCallback, state ? 0 : 1, "");
        }
    }

    private void showInputBoxDialog(String functionCallback, String confirmText, String text){
        // A request while the dialog is open is ignored, and mInputFunction keeps the earlier
        // callback, so the second caller gets no reply.
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
            return;
        }
        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(getContext());
            mInputBoxDialog.setOnCancelListener(dialog -> {
                // Cancelling replies with confirm false even for empty text; only a null text is
                // skipped.
                final String s = mInputBoxDialog.getInputText();
                if (s != null) {
                    inputWebEditView(mInputFunction, s, false);
                }
            });
            mInputBoxDialog.setOnSendClickListener(view -> {
                final String s = mInputBoxDialog.getInputText();
                // Sending empty text does nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(s)) {
                    inputWebEditView(mInputFunction, s, true);
                    mInputBoxDialog.dismiss();
                }
            });
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.cancel();
                        return true;
                    }
                }
                return false;
            });
        }
        // Set on every open, after the listeners exist, because they read mInputFunction when an
        // event fires rather than when they were created.
        mInputFunction = functionCallback;
        mInputBoxDialog.initEditText(confirmText, text);
        mInputBoxDialog.show();
    }

    /**
     * @param state state =true 点击发送；false 点击返回
     */
    private void inputWebEditView(String functionCallback, String s, boolean state) {
        // The reply is {"confirm":state,"text":s}; ret becomes 1 only if building the object
        // throws.
        JSONObject json = new JSONObject();
        int ret = 0; // ret == 0 为成功的回调
        try {
            json.put("confirm", state);
            json.put("text", s);
        } catch (JSONException e) {
            ret = 1;
            e.printStackTrace();
        }
        if (mGSSWebView != null) {
            mGSSWebView.jsCallback(functionCallback, ret, json.toString());
        }
    }

    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface) {
        this.webViewInfoInterface = webViewInfoInterface;
    }

    @Override
    public void showIntroDlg(String title, String content) {
        // A new dialog is built on every call, unlike the reused input and schedule dialogs.
        new IntroductionDialog(getContext()).show(title, content);
    }

    public void setCallback(WebViewCallback callback) {
        mCallback = callback;
    }

    /**
     * For each finished page exactly one of these is called, and only when a callback has been
     * set.
     */
    public interface WebViewCallback{
        void onError();
        void onFinish();
    }
}
