/*
 * Wraps the sender's RTMUserInfoBean under the userInfo key; it is null if the attrs lack that
 * key.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * attrs of a chat message (mtype 66).
 */
public class RTMChatAttrBean {
    @SerializedName("userInfo")
    private RTMUserInfoBean userInfo;

    public RTMUserInfoBean getUserInfo() {
        return userInfo;
    }
}
