/*
 * Read-only sender details nested in RTMChatAttrBean. They use the same keys as UserInfoBean, so
 * the userInfo JSON sent as RoomMessageBody attrs parses into this class, with Gson skipping the
 * extra keys.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * The user a room message is about.
 */
public class RTMUserInfoBean {
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("richName")
    private String richName;
    @SerializedName("worldRichName")
    private String worldRichName;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRichName() {
        return richName;
    }

    public String getWorldRichName() {
        return worldRichName;
    }
}
