/*
 * Adds a close callback to the exit notice: the constructor makes the button dismiss and routes
 * every dismiss to the WarningListener, and showDialog fills in the localised title, the server's
 * text and its button word before showing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog;

/**
 * The server's warning when a channel can't be joined, in the exit notice's layout: its text and
 * button. Closing it, by the button or the back key, tells the listener (the live room then shuts
 * down).
 */
public class WarningDialog extends ExitNoticeDialog {

    public interface WarningListener {
        void onClose();
    }

    private WarningListener mWarningListener;

    public WarningDialog(Context context) {
        super(context);
        setExitClickListener(v -> dismiss());
        // Set in the constructor, so GSSDialog.release(), which clears the dismiss listener,
        // closes this dialog without calling onClose.
        setOnDismissListener(dialog -> {
            // With no listener set, the dialog just closes.
            if (mWarningListener != null) {
                mWarningListener.onClose();
            }
        });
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
