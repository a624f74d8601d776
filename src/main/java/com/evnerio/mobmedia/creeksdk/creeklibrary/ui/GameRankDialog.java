/*
 * Shows a full-screen dialog, anchored at the bottom, whose content is a 280 dp wide web view
 * pinned to the end edge of a frame layout. show(url) loads the page and, 800 ms later through the
 * main-looper handler, arms a click listener on the surrounding frame layout. A click there passes
 * the web view to the FrameLayoutClickListener and then dismisses the dialog. dismiss() blanks the
 * web view, drops any pending arming message and detaches the click listener before the base
 * dismissal, so a later show starts disarmed again.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

public class GameRankDialog extends GSSDialog {

    /**
     * Runs on the main looper; after normal dispatch, a MESSAGE_LAYOUT_LISTENER message installs
     * onClickListener, so taps in the first 800 ms after show(...) cannot dismiss the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if (msg.what == MESSAGE_LAYOUT_LISTENER) {
                if (frameLayout != null) {
                    frameLayout.setOnClickListener(onClickListener);
                }
            }
        }
    };
    private FrameLayout frameLayout;

    private CompatWebView compatWebView;

    /**
     * The listener receives the web view before dismiss() replaces its page with an empty one, so
     * it still sees the loaded content.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mFrameLayoutClickListener)
                mFrameLayoutClickListener.onLayoutDismiss(compatWebView);
            dismiss();
        }
    };

    private static final int MESSAGE_LAYOUT_LISTENER = 0x100;

    private FrameLayoutClickListener mFrameLayoutClickListener;

    public interface FrameLayoutClickListener{
        void onLayoutDismiss(CompatWebView compatWebView);
    }

    public GameRankDialog(@NonNull Context context) {
        super(context, R.style.gss_res_settings_dialog);
        initView(context);
    }

    @Override
    protected void initTextView() {

    }

    @Override
    protected void initView(Context context) {
        frameLayout = new FrameLayout(getContext());

        compatWebView = new CompatWebView(context);
        compatWebView.setBackgroundColor(Color.BLACK);
        int width = Utils.dp2px(getContext(), 280F);

        // Full height, 280 dp converted to pixels wide, on the end side; the armed click listener
        // is set on the frame layout around it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;

        frameLayout.addView(compatWebView, layoutParams);

        setContentView(frameLayout);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        // The window fills the screen, so closing by touch comes from the frame layout's listener
        // rather than from outside-touch cancel.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
    }


    public void setWebViewId(int id){
        if (null != compatWebView){
            compatWebView.setId(id);
        }
    }

    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface) {
        this.compatWebView.setWebViewInfoInterface(webViewInfoInterface);
    }

    public void setFrameLayoutClickListener(FrameLayoutClickListener frameLayoutClickListener) {
        this.mFrameLayoutClickListener = frameLayoutClickListener;
    }

    @Override
    public void dismiss() {
        if (null != compatWebView){
            compatWebView.loadPage("");
        }

        // Removing the pending message before clearing the listener means a dismiss within 800 ms
        // of show(...) cannot leave a listener installed on a closed dialog.
        handler.removeMessages(MESSAGE_LAYOUT_LISTENER);
        if (null != frameLayout){
            frameLayout.setOnClickListener(null);
        }
        super.dismiss();

    }

    public void show(String url) {
        compatWebView.loadPage(url);
        // Each call queues a new arming message; if the dialog is already showing, only the page
        // is reloaded and super.show() is skipped.
        handler.sendEmptyMessageDelayed(MESSAGE_LAYOUT_LISTENER, 800L);

        if (!isShowing()){
            super.show();
        }
    }
}
