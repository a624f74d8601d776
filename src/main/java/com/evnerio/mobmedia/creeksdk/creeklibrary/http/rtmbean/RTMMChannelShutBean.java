/*
 * Only the boxed channelID of the shut channel, which is null if the push omits it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 41: the channel was shut.
 */
public class RTMMChannelShutBean {
    @SerializedName("channelID")
    private Long channelID;

    public Long getChannelID() {
        return channelID;
    }
}
