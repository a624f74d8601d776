/*
 * A single public field, serialized by Gson under the same key; null when not set.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/refreshAgoraToken.
 */
public class AgoraBeanBody {
    @SerializedName("agoraChannelName")
    public String agoraChannelName;
}
