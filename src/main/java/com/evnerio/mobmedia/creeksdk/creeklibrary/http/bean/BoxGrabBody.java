/*
 * Two public fields that Gson writes under their keys; channelID is boxed, so it can be left null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/grab: the treasure box to open.
 */
public class BoxGrabBody {
    @SerializedName("rewardID")
    public String rewardID;
    @SerializedName("channelID")
    public Long channelID;
}
