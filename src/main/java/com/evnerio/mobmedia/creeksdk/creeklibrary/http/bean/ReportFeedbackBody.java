/*
 * Three public fields that Gson writes under their @SerializedName keys; channelID, a primitive,
 * is always written, as 0 if unset.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class ReportFeedbackBody {
    @SerializedName("channelID")
    public long channelID;
    @SerializedName("reason")
    public String reason;
    @SerializedName("description")
    public String description;
}
