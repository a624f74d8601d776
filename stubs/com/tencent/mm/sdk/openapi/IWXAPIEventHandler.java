package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's reply handler (com.tencent.mm.sdk, not served): the app's wxapi
 * activities get WeChat's replies through it.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
