package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleOwner;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.PayerrorDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.LotteryView;

import java.io.File;

class GSSLiveView extends FrameLayout implements PlayerControlListener, LifecycleOwner, WebViewInfoInterface, LotteryView.LotteryListener {

    private GiftListDialog mGiftListDialog;
    private WarningDialog warningDialog;
    PayerrorDialog mPayerrorDialog;
    /**
     * Billing result. Code "-10000" closes the gift list and shows the payment error dialog;
     * any other result is passed on to the gift list.
     */
    public void setBillResult(String code, String msg, String productKey) {

        // code must not be null.
        if (code.equals("-10000")) {
            if (mGiftListDialog != null) {
                mGiftListDialog.dismiss();
            }
            // The dialog is built once and reused, so the report is logged only for the first
            // -10000 failure; later failures just show it again.
            if (mPayerrorDialog == null) {
                LoganHelper.DataStoreModuleReport("rechargeList", "pay for " + productKey + " failure for -10000 error");
                mPayerrorDialog = new PayerrorDialog(getContext());
            }
            mPayerrorDialog.show();
        } else {
            // If the gift list was never created, the result is discarded.
            if (mGiftListDialog != null) {
                mGiftListDialog.setBillResult(code, msg, productKey);
            }
        }

    }

    private void showWarningDialog(String title, String message) {
        if (warningDialog == null) {
            warningDialog = new WarningDialog(getContext());
            // Closing the warning window shuts the live stream down
            warningDialog.setWarningListener(() -> shutDownLive());
        }
        // A warning that arrives while one is already visible is dropped, and the first title and
        // message stay on screen.
        if (!warningDialog.isShowing()) {
            warningDialog.showDialog(title, message);
        }
    }

    private void toastShortDebugMode(String msg) {
    }

    @Override
    public void playerStatusChange(PlayerStatus status, String msg) {

    }

    private class AnimeBundle {
        public File animeFile;
        public boolean localSwitch;
    }

    enum ActivityStatus {
        RESUMED, PAUSED
    }
}
