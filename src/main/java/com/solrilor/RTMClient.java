/*
 * Public RTM client built on RTMChat. Both constructors run RTMInit, one with a null config and
 * one with a caller-supplied RTMConfig. The remaining methods are thin forwards to the base class.
 */
package com.solrilor;

import android.content.Context;

import java.util.Map;

/**
 * RTM Client
 * <p>
 *     当前版本：2.4.2
 */
public class RTMClient extends RTMChat
{
    public RTMClient(String endpoint, long pid, long uid, RTMPushProcessor pushProcessor, Context context) {
        super();

        RTMInit(endpoint, pid, uid, pushProcessor, context,null);
    }

    public RTMClient(String endpoint, long pid, long uid, RTMPushProcessor pushProcessor, Context context, RTMConfig rtmConfig) {
        super();

        RTMInit(endpoint, pid, uid, pushProcessor, context, rtmConfig);
    }

    @Override
    public long getPid() { return super.getPid(); }

    @Override
    public long getUid() { return super.getUid(); }

    public void bye() {
        bye(true);
    }

    public void closeRTM() {
        realClose();
    }

    public boolean isOnline() {
        // Online means the base client status is exactly Connected; any other status reads as
        // offline.
        return getClientStatus() == RTMCore.ClientStatus.Connected;
    }

    /**
     * Overloads without lang and attribute pass an empty lang and a null attribute map. All four
     * pass "ipv4" to the base login.
     */
    public RTMStruct.RTMAnswer login(String token) { return login(token, "", null, "ipv4"); }
    public void login(UserInterface.IRTMEmptyCallback callback, String token) { super.login(callback, token, "", "ipv4", null); }
    public RTMStruct.RTMAnswer login(String token, String lang, Map<String, String> attribute) { return super.login(token, lang, attribute, "ipv4"); }
    public void login(UserInterface.IRTMEmptyCallback callback, String token, String lang, Map<String, String> attribute) { super.login(callback, token, lang, "ipv4", attribute); }
}
