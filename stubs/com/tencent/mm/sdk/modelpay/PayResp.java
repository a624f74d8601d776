package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's pay reply (com.tencent.mm.sdk, not served).
 */
public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        // These bundle keys differ from the WeChat SDK's own, which are _wxapi_payresp_prepayid
        // and _wxapi_payresp_extdata.
        bundle.putString("wx_prepayid", prepayId);
        bundle.putString("wx_extdata", extData);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("wx_prepayid");
        extData = bundle.getString("wx_extdata");
    }
}
