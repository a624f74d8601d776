/*
 * Read-only lottery record that Gson fills from the channel join or a push. Its three IDs match
 * the keys that JoinLotteryBody sends back, and the rest covers display and timing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * A lottery, from the channel join or an RTM push (mtype 88). Times are in ms.
 */
public class RTMLotteryBean {
    @SerializedName("id")
    private String id;
    @SerializedName("eventID")
    private String eventID;
    @SerializedName("flowID")
    private String flowID;
    @SerializedName("resultUrl")
    private String resultUrl;
    @SerializedName("icon")
    private String icon;
    @SerializedName("status")
    private String status;
    /**
     * Boxed Longs in ms, each null if absent, so check before use; for example, an endTime 60000
     * above startTime means a one-minute lottery.
     */
    @SerializedName("startTime")
    private Long startTime;
    @SerializedName("endTime")
    private Long endTime;

    public String getId() {
        return id;
    }

    public String getEventID() {
        return eventID;
    }

    public String getFlowID() {
        return flowID;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }
}
