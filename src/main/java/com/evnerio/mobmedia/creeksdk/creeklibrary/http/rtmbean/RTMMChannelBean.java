package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped channel status: a channel ID, a viewer count carried as a string, and a live flag.
 * All three are boxed, so an absent key stays null.
 */
public class RTMMChannelBean {
    @SerializedName("channelID")
    private Long channelID;

    @SerializedName("viewers")
    private String viewers;

    @SerializedName("isLive")
    private Boolean isLive;

    public Long getChannelID() {
        return channelID;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    /**
     * The accessors are named getLive/setLive for the isLive field, while the annotation keeps the
     * JSON key as "isLive".
     */
    public Boolean getLive() {
        return isLive;
    }

    public void setLive(Boolean live) {
        isLive = live;
    }
}
