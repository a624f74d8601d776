/*
 * Mirrors the four arguments of GSSIsLivingListener as JSON: region, avatar url, latest stream ID
 * and the live flag.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of "isLiving"; isLive is 1 or 0.
 */
public class IsLiveListenerBean {
    @SerializedName("regionId")
    private String regionId;
    @SerializedName("avatarUrl")
    private String avatarUrl;
    @SerializedName("latestStreamId")
    private String latestStreamId;
    /**
     * An int rather than a boolean, so a caller maps true to 1 and false to 0; if it is never set,
     * it is written as 0.
     */
    @SerializedName("isLive")
    private int isLive;

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLatestStreamId(String latestStreamId) {
        this.latestStreamId = latestStreamId;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }
}
