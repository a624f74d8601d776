/*
 * The id, eventID and flowID keys match those of RTMLotteryBean, and channelID is boxed and set
 * directly.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /lego/draw: the lottery joined, with the ids its push carries.
 */
public class JoinLotteryBody {
    @SerializedName("id")
    public String id;
    @SerializedName("eventID")
    public String eventID;
    @SerializedName("flowID")
    public String flowID;
    @SerializedName("channelID")
    public Long channelID;
}
