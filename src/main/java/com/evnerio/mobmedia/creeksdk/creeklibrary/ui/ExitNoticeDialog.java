/*
 * Shows a full-screen exit notice dialog with a bold title, a message and an exit button, all
 * texts fetched by key through getString. The constructor sets the content view and window, then
 * calls initView, which stores the exit button before initTextView writes its label. Callers
 * attach the exit action with setExitClickListener and may replace the message with
 * updateNotAvailableText.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class ExitNoticeDialog extends GSSDialog {
    private TextView mExitBtn;
    private TextView mNotAvailable;

    public ExitNoticeDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setContentView(
                LayoutInflater.from(context).inflate(R.layout.gss_res_exit_notice_dialog_layout, null)
        );
        this.setCanceledOnTouchOutside(true);

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // The window fills the screen with the status bar hidden and the content centred; on
            // Android P and later it also extends into the short-edge display cutout.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialogWindow.setAttributes(layoutParams);
        }
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        // Block the windows touch event
        findViewById(R.id.exit_dialog_container).setOnClickListener(v -> { });
        mExitBtn = findViewById(R.id.exit);
        initTextView();
    }

    @Override
    public void initTextView() {
        TextView mDlgTitle = findViewById(R.id.dlg_title);
        mDlgTitle.getPaint().setFakeBoldText(true);

        mDlgTitle.setText(getString("gss_res_exit_dialog_title"));
        mNotAvailable = findViewById(R.id.not_available);
        mNotAvailable.setText(getString("gss_res_exit_dialog_not_available"));
        mExitBtn.setText(getString("gss_res_exit_dialog_confirm_btn"));
    }

    /**
     * Ignored if the message view has not been looked up yet.
     */
    public void updateNotAvailableText(String txt) {
        if (mNotAvailable != null) {
            mNotAvailable.setText(txt);
        }
    }

    /**
     * The given listener is the exit button's only action; the dialog does not dismiss itself
     * here.
     */
    public void setExitClickListener(View.OnClickListener click){
        this.mExitBtn.setOnClickListener(click);
    }
}
