package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GSSDialog;

/**
 * The server's warning when a channel can't be joined: its text and button. Closing it, by the
 * button or the back key, tells the listener (the live room then shuts down).
 */
public class WarningDialog extends GSSDialog {

    public interface WarningListener {
        void onClose();
    }

    private WarningListener mWarningListener;

    public WarningDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        setNoticeContentView();
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        setOnDismissListener(dialog -> {
            if (mWarningListener != null) {
                mWarningListener.onClose();
            }
        });
        initTextView();
    }

    @Override
    protected void initTextView() {
        setNoticeText(getString("gss_res_exit_dialog_title"), "", null);
    }

    public void setWarningListener(WarningListener listener) {
        mWarningListener = listener;
    }

    /**
     * The server gives the text and the button's word (GSSLiveView passes them as its title and
     * message).
     */
    public void showDialog(String content, String btnText) {
        setNoticeText(getString("gss_res_exit_dialog_title"), content, btnText);
        show();
    }
}
