/*
 * Builds the FAQ URL: baseUrl plus ss/home, with a slash inserted only when baseUrl lacks one,
 * then URL-encoded user info, os, fixed sdk version 1.00, track key and a millisecond timestamp.
 */
package com.lorlabex.sdk.help_center;

import com.lorlabex.tools.http.KGHttp;

public final class DefaultHelpCenterConfig extends HelpCenterConfig {

    @Override
    public String buildUrl() {
        return baseUrl +
                ((baseUrl != null && baseUrl.endsWith("/")) ? "ss/home" : "/ss/home") +
                "?game_data=" + KGHttp.encode(userInfo.toString()) +
                "&os=" + os +
                "&sdk_version=" + getSdkVersion() +
                "&track_key=" + trackKey +
                "&ts=" + System.currentTimeMillis();
    }

    public String getSdkVersion() {
        return "1.00";
    }
}
