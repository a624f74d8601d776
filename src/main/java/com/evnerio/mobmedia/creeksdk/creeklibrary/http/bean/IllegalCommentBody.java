/*
 * Public fields the caller sets directly; Gson sends them as channelID and message.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/illegalComment.
 */
public class IllegalCommentBody {
    @SerializedName("channelID")
    public Long channelID;
    @SerializedName("message")
    public String message;
}
