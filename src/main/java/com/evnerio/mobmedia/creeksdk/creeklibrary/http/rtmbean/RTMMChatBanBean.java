/*
 * Names the banned user, the channel and a reason code, plus the kind and length of the ban.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 7: a user was banned from chat. btype 1 is for duration seconds, 2 is for good.
 */
public class RTMMChatBanBean {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("uid")
    private Long uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("reasonCode")
    private String reasonCode;
    /**
     * Primitives, so a missing duration or btype reads 0; for example, btype 1 with duration 600
     * is a ten-minute ban, while btype 2 needs no duration.
     */
    @SerializedName("duration")
    private long duration;
    @SerializedName("btype")
    private long btype;

    public Long getChannelID() {
        return channelID;
    }

    public Long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public long getDuration() {
        return duration;
    }

    public long getBtype() {
        return btype;
    }
}
