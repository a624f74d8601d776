/*
 * Connects the recharge page's billing events to the gift dialog. beforeBilling shows the
 * full-screen loading overlay, arms the dialog's timeout that hides it, and records the product
 * id. It then posts, on a worker thread, a create-payment request whose result
 * CreatePaymentCallback writes back into the dialog. afterBilling hides the overlay again when
 * setBillResult reports the outcome.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

class GiftListBillListener implements GiftListDialog.OnBillListener {

    final GiftListDialog dialog;

    GiftListBillListener(GiftListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeBilling(String productId) {
        dialog.mFullScreenLoading.setVisibility(View.VISIBLE);
        // If no bill result arrives, loadingViewTimeout hides the overlay after 30000 ms.
        // afterBilling does not remove this post, so it can still run later; it then finds the
        // overlay already gone and does nothing.
        dialog.mHandler.postDelayed(dialog.loadingViewTimeout, 30000);//超时，30秒
        // Stored so that setBillResult can fall back to it when the billing result carries no
        // product id.
        dialog.mProductId = productId;

        ThreadPool.runOnWorker(() -> {
            CreatePaymentBody body = new CreatePaymentBody();
            body.setChannelID(BehaviorControllerConfig.getInstance(dialog.mContext).getChannelId());
            body.setProductID(productId);
            // The access token and channel id are read on the worker thread at the moment of the
            // request. The callback receives this listener so it can reach the dialog.
            RequestClient.getApi(AuthApi.class, dialog.mContext).createPayment(GSSLib.getAccessToken(), body).enqueue(new CreatePaymentCallback(this));
        });
    }

    @Override
    public void afterBilling() {
        dialog.mFullScreenLoading.setVisibility(View.GONE);
    }
}
