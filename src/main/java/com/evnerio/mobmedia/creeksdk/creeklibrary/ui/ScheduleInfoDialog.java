/*
 * Shows a full-screen schedule notice dialog whose title, notification and hint texts are
 * localized strings; the close control and the submit button both only dismiss it. The constructor
 * sets the content view and window layout before calling initView, which wires both buttons and
 * then fills the texts through initTextView.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class ScheduleInfoDialog extends GSSDialog {

    private TextView notificationContextText;

    public ScheduleInfoDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);

        View mDialogView = LayoutInflater.from(context).inflate(R.layout.gss_res_schedule_dialog_layout, null);
        setContentView(mDialogView);

        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        // getWindow can return null, in which case the layout changes are skipped and the dialog
        // keeps the style's defaults.
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android 9 and later the window may extend into a display cutout along the
                // short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            dialogWindow.setAttributes(lp);
        }

        // Called after setContentView because initView looks up views in that content.
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        View closeButton = findViewById(R.id.view_close_button);
        closeButton.setOnClickListener(v -> {
           // Checks isShowing first so a tap arriving after dismissal does nothing.
           if (isShowing()) {
               dismiss();
           }
        });
        StrokeTextView verifyButton = findViewById(R.id.stv_verify_btn);
        verifyButton.setStrokeText(getString("gss_res_btn_submit_context"));
        verifyButton.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
        initTextView();
    }

    @Override
    public void initTextView() {
        TextView titleTextView = findViewById(R.id.view_title_string);
        titleTextView.setText(getString("gss_res_dialog_schedule_title"));

        TextView notificationTitleText = findViewById(R.id.tv_notification_title);
        notificationTitleText.setText(getString("gss_res_game_name_string"));

        // Kept in a field, unlike the other text views filled here.
        notificationContextText = findViewById(R.id.tv_notification_context);
        String notificationText = getString("gss_res_dialog_schedule_notification_context");
        notificationContextText.setText(notificationText);

        TextView scheduleHintText = findViewById(R.id.tv_schedule_text);
        scheduleHintText.setText(getString("gss_res_dialog_schedule_hint_context"));
    }

}
