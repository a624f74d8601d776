/*
 * Shows a full-screen dialog with a remotely loaded image, a close button and a confirm button.
 * The constructor sizes the window and then wires the views in initView. Confirming dismisses the
 * dialog and hands navigation to the game store listener registered in GSSLib. setOnlyImage hides
 * the confirm button after construction.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSGameStoreRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class GuideRechargeDialog extends GSSDialog {
    private final String url;

    public GuideRechargeDialog(Context context, String url) {
        super(context, R.style.gss_res_settings_dialog);
        // Assigned before initView runs because initView reads url to decide whether to load the
        // image.
        this.url = url;
        View contentView = LayoutInflater.from(context).inflate(R.layout.gss_res_guide_recharge_dialog_layout, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            // The cutout mode field exists only from API 28 (P), so it is set only there;
            // short-edges lets the full-screen window extend into a notch.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(params);
        }
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        findViewById(R.id.view_close_button).setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        ImageView imageView = findViewById(R.id.view_figure_image);
        if (!TextUtils.isEmpty(url)) {
            // fit() makes Picasso wait until the ImageView is measured and then resize the image
            // to its bounds. A null or empty url skips loading and leaves the layout's image in
            // place.
            Picasso.get().load(url).fit().into(imageView);
        }

        StrokeTextView confirm = findViewById(R.id.stv_verify_btn);
        confirm.setText(getString("gss_res_btn_submit_context"));
        confirm.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            // Dismissal happens first; the navigation and the audio mode switch run only when a
            // listener is registered, otherwise confirm just closes the dialog.
            GSSGameStoreRequestListener gamestoreListener = GSSLib.getGamestoreListener();
            if (gamestoreListener != null) {
                gamestoreListener.OnNavigateTo("3000");
                GSSLib.enterAudioMode();
            }
        });
        FrameLayout container = findViewById(R.id.exit_dialog_container);
        // Taps on the outer container also close the dialog, like the close button.
        container.setOnClickListener(view -> {
            if (isShowing()) {
                dismiss();
            }
        });
        initTextView();
    }

    @Override
    public void initTextView() {

    }

    /**
     * Works any time after construction, since the constructor has already inflated the layout.
     */
    public void setOnlyImage() {
        StrokeTextView confirm = findViewById(R.id.stv_verify_btn);
        confirm.setVisibility(View.GONE);
    }
}
