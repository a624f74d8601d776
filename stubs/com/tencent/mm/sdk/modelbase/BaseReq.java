package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk, not served): what an app asks the
 * WeChat app for.
 */
public abstract class BaseReq {

    /** Handed back unchanged in the reply. */
    public String transaction;
}
