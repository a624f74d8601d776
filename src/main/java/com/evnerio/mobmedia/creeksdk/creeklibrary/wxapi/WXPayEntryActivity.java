/*
 * Keeps the parent's onCreate, which hands the intent to the WeChat API, but sends the reply to
 * the purchase handler rather than the login one.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.wxapi;

import com.lorlabex.sdk.Social.KGWechatHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat starts this activity with its reply to a pay request; the reply goes to KGWechatHelper.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        KGWechatHelper.getInstance().onWechatPurchaseFinish(resp);
        finish();
    }
}
