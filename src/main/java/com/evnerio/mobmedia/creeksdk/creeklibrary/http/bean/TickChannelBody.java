/*
 * Two public fields, channelID and mode, set directly by the caller and sent by Gson.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/tickChannel. mode is "Audio" or "Video".
 */
public class TickChannelBody {
    @SerializedName("channelID")
    public Long channelID;
    @SerializedName("mode")
    public String mode;
}
