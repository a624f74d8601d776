/*
 * Holds only a public, boxed channelID, set directly before Gson writes the request.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body naming one channel; joinChannel, leaveChannel, getChannel and rank share it.
 */
public class JoinChannelBody {
    @SerializedName("channelID")
    public Long channelID;
}
