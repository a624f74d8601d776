/*
 * Receives the answer to the payment-callback request that GiftListDialog.setBillResult sends
 * after billing finishes. It only reports and writes nothing back to the dialog. On a response it
 * records the round-trip time with two response headers, then logs the HTTP code and the body
 * serialized with Gson. On failure it logs the error message.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import com.google.gson.Gson;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.CreatePaymentBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PaymentCallback implements Callback<BaseModel<CreatePaymentBean>> {

    final GiftListDialog dialog;

    PaymentCallback(GiftListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<BaseModel<CreatePaymentBean>> call, Response<BaseModel<CreatePaymentBean>> response) {
        // Total cost is receivedResponseAtMillis minus sentRequestAtMillis; for example 1250 -
        // 1000 gives 250 ms. A missing x-cost header is logged as "0" and a missing x-logid as an
        // empty string.
        LoganHelper.DataStoreModuleReport("rechargeList_paymentCallback", " TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));
        LogHelper.i(GiftListDialog.TAG, "paymentCallback req code = " + response.code());
        LoganHelper.w("rechargeList_paymentCallback"
                + ", message: " + new Gson().toJson(response.body()));
    }

    @Override
    public void onFailure(Call<BaseModel<CreatePaymentBean>> call, Throwable t) {
        LogHelper.i(GiftListDialog.TAG, "paymentCallback failure = " + t.getMessage());
        LoganHelper.w(LoganHelper.EVENT_RECHARGE_LIST + "_paymentCallback"
                + ", failure = " + t.getMessage());
    }
}
