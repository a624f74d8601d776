/*
 * Handles the response to the create-payment request that GiftListBillListener starts when billing
 * begins. The response counts as a success only when it is HTTP-successful, has a body, and that
 * body reports success. In that case it stores the returned order id and status on the dialog,
 * where setBillResult later reads the order id, and it logs both. Any other response, and any
 * transport failure, only shows a short "create order failed" toast.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreatePaymentCallback implements Callback<BaseModel<CreatePaymentBean>> {

    /**
     * Gives access to the dialog whose order fields this callback fills and whose context and
     * texts it uses for the toast.
     */
    final GiftListBillListener billListener;

    CreatePaymentCallback(GiftListBillListener billListener) {
        this.billListener = billListener;
    }

    @Override
    public void onResponse(Call<BaseModel<CreatePaymentBean>> call, Response<BaseModel<CreatePaymentBean>> response) {
        LogHelper.i(GiftListDialog.TAG, "createPayment req code = " + response.code());
        if (response.isSuccessful() && response.body() != null) {
            BaseModel<CreatePaymentBean> baseModel = response.body();
            if (baseModel.isSuccess()) {
                // mOrderId has to be set before the bill result arrives, because setBillResult
                // sends it back as the order id. This step relies on getData() being non-null
                // whenever isSuccess() holds.
                billListener.dialog.mOrderId = baseModel.getData().getOrderID();
                billListener.dialog.mStatus = baseModel.getData().getStatus();
                LogHelper.i(GiftListDialog.TAG, "createPayment req succeed! orderId = "
                        + billListener.dialog.mOrderId + ", status =" + billListener.dialog.mStatus);
                LoganHelper.w("createPayment succeed! "
                        + " orderId = " + billListener.dialog.mOrderId + ", status =" + billListener.dialog.mStatus);
                return;
            }
        }
        // Reached for non-2xx responses, for an empty body, and for a body whose isSuccess() is
        // false. On success the early return skips this toast.
        ToastUtils.toastShort(billListener.dialog.getContext(), billListener.dialog.getString("gss_res_create_payment_order_failed"));
    }

    @Override
    public void onFailure(Call<BaseModel<CreatePaymentBean>> call, Throwable t) {
        LogHelper.i(GiftListDialog.TAG, "createPayment req error: " + t.getMessage());
        LoganHelper.w("createPayment failure! "
                + " error: " + t.getMessage());
        ToastUtils.toastShort(billListener.dialog.getContext(), billListener.dialog.getString("gss_res_create_payment_order_failed"));
    }
}
