/*
 * Gson-mapped message body that carries only an RTMUserInfoBean under "userInfo". The field stays
 * null when that key is absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMEnterMsgBean {
    @SerializedName("userInfo")
    private RTMUserInfoBean userInfo;

    public RTMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RTMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
