/*
 * Displays a full-screen payment error dialog with a bold title, a message and a confirm button;
 * confirm and the close icon both dismiss it. The constructor sets up the window, then initView
 * wires the close actions and calls initTextView to fill in the texts.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class PayerrorDialog extends GSSDialog {
    private TextView mExitBtn;
    private TextView mContent;

    public PayerrorDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.gss_res_pay_error_dialog_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            // The cutout mode field exists only from API 28, where it lets the window extend into
            // the notch along the short edges.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);
        }
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        // An empty listener makes the container clickable, so taps on it are consumed and do
        // nothing.
        findViewById(R.id.exit_dialog_container).setOnClickListener(view -> {
        });
        // Must be assigned before initTextView, which sets this button's text and listener.
        mExitBtn = findViewById(R.id.exit);
        findViewById(R.id.view_close_btn).setOnClickListener(v->dismiss());
        initTextView();
    }

    @Override
    public void initTextView() {
        TextView title = findViewById(R.id.dlg_title);
        TextPaint paint = title.getPaint();
        // Fake bold thickens the drawn glyphs through the paint instead of switching the typeface.
        paint.setFakeBoldText(true);
        title.setText(getString("gss_gift_pay_error_dlg_title"));
        mContent = findViewById(R.id.content);
        mContent.setText(getString("gss_gift_pay_error_dlg_content"));
        mExitBtn.setText(getString("gss_gift_pay_error_dlg_confirm"));
        mExitBtn.setOnClickListener(view -> dismiss());
    }
}
