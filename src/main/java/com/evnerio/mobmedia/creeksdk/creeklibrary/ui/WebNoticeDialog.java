/*
 * Shows a full-screen confirm dialog with a title, a subtitle and cancel and confirm buttons, and
 * reports the user's choice through WebConfirmListener. The constructor finds the views, so
 * initDialog can fill in the texts any time after construction, and the listener is optional.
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

public class WebNoticeDialog extends GSSDialog implements View.OnClickListener{

    public interface WebConfirmListener {
        void confirmStatus(boolean confirmStatus);
    }

    private StrokeTextView cancelBtn;
    private StrokeTextView confirmBtn;
    private TextView titleView;
    private TextView mNotAvailable;
    private WebConfirmListener webConfirmListener;

    public WebNoticeDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        final Window window;

        setContentView(LayoutInflater.from(context).inflate(R.layout.gss_res_web_notice_dialog_layout,null));
        // Touching outside closes the dialog without going through onClick, so the listener is not
        // told in that case.
        setCanceledOnTouchOutside(true);
        window = getWindow();
        if(null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //For better compatability with using display cutout in Android P
                attrs.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(attrs);
        }

        initView(context);

        setType(TYPE.WEB);

    }

    @Override
    protected void initView(Context context) {
        initTextView();
    }

    public void initTextView(){
        // The empty listener makes the root consume taps, so they do nothing and do not pass
        // beneath it.
        findViewById(R.id.fl_root_dialog_container).setOnClickListener(v -> {

        });
        titleView = findViewById(R.id.dlg_title);
        // Fake bold draws the title bold through the paint, without a bold typeface.
        titleView.getPaint().setFakeBoldText(true);

        mNotAvailable = findViewById(R.id.not_available);

        cancelBtn = findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(this);
        confirmBtn = findViewById(R.id.confirm_button);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Must run after construction, since it writes into views found there.
     */
    public void initDialog(String title, String subTitle, String cancelText, String confirmText) {
        titleView.setText(title);
        mNotAvailable.setText(subTitle);
        cancelBtn.setStrokeText(cancelText);
        confirmBtn.setStrokeText(confirmText);
    }


    public void setWebConfirmListener(WebConfirmListener webConfirmListener) {
        this.webConfirmListener = webConfirmListener;
    }

    @Override
    public void onClick(View v) {
        // Starts false, so only the confirm button reports true; cancel or any other id reports
        // false.
        boolean confirmStatus = false;

        int id = v.getId();
        if (id == R.id.cancel_button) {
            confirmStatus = false;
        } else if (id == R.id.confirm_button) {
            confirmStatus = true;
        }

        // The listener is told before the dialog closes, and is skipped if none was set.
        if (null != webConfirmListener) {
            webConfirmListener.confirmStatus(confirmStatus);
        }

        // Dismisses only while showing, so a dialog already closed, for instance by the listener,
        // is not dismissed again.
        if(isShowing()) {
            dismiss();
        }
    }
}
