package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk, not served): an order that the
 * app's server made and signed.
 */
public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    /**
     * Fields go unchecked here; the SDK checks them first.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
