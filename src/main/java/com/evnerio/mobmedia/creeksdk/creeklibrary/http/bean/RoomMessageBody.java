/*
 * Set through setters and written by Gson with the message, attrs and the boxed roomID.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/sendRoomMessage. attrs is the JSON text of the sender's userInfo.
 */
public class RoomMessageBody {
    @SerializedName("message")
    private String message;
    /**
     * A String field, so attrs travels as JSON text inside the JSON, not as a nested object.
     */
    @SerializedName("attrs")
    private String attrs;
    @SerializedName("roomID")
    private Long roomID;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setRoomID(Long roomID) {
        this.roomID = roomID;
    }
}
