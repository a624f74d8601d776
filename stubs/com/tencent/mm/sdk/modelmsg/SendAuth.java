package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's login request and reply (com.tencent.mm.sdk, not served).
 */
public final class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        /**
         * Scope is not checked here; the SDK's Req fails checkArgs on an empty scope, so its
         * sendReq returns false.
         */
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_code", code);
            bundle.putString("wx_state", state);
            bundle.putString("wx_url", url);
            bundle.putString("wx_lang", lang);
            bundle.putString("wx_country", country);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_code");
            state = bundle.getString("wx_state");
            url = bundle.getString("wx_url");
            lang = bundle.getString("wx_lang");
            country = bundle.getString("wx_country");
        }
    }
}
