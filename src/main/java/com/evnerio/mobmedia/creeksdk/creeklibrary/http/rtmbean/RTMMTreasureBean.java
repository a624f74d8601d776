/*
 * Reward ID and icon plus two boxed second counts, each null if absent; with delay 5 and validTime
 * 30, the box opens at 5 s and closes at 35 s.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 20: a treasure box that opens after delay seconds and stays validTime seconds.
 */
public class RTMMTreasureBean {
    @SerializedName("rewardID")
    private String rewardID;
    @SerializedName("rewardIcon")
    private String rewardIcon;
    @SerializedName("delay")
    private Long delay;
    @SerializedName("validTime")
    private Long validTime;

    public String getRewardID() {
        return rewardID;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public Long getDelay() {
        return delay;
    }

    public Long getValidTime() {
        return validTime;
    }
}
