package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.WeChatApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk, not served). The API it makes talks
 * to the WeChat app stand-in (com.tencent.mm.WeChatApp) for one app id.
 */
public final class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return WeChatApp.register(context, id);
            }

            @Override
            public boolean isWXAppInstalled() {
                return WeChatApp.installed(context) != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo wechat = WeChatApp.installed(context);
                return wechat == null ? 0 : (int) wechat.getLongVersionCode();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return WeChatApp.take(context, appId, req);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Any intent carrying a known wx_type is taken here; the SDK's handleIntent first
                // checks that the intent came from WeChat and returns false if not.
                Bundle extras = intent == null ? null : intent.getExtras();
                int type = extras == null ? 0 : extras.getInt(BaseResp.KEY_TYPE);
                BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp()
                        : type == PayReq.TYPE ? new PayResp() : null;
                if (resp == null) {
                    return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
