/*
 * Receives WeChat's reply to a login request. onCreate hands the launching intent to the WeChat
 * API object held by KGWechatHelper, which calls onResp with the reply, and onResp forwards it and
 * closes the activity.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lorlabex.sdk.Social.KGWechatHelper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its reply to a login request; the reply goes to KGWechatHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = KGWechatHelper.getInstance().wxAPI;
        // Nothing will call onResp in this case, so the activity closes at once.
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        KGWechatHelper.getInstance().onWechatAuthFinish(resp);
        finish();
    }
}
