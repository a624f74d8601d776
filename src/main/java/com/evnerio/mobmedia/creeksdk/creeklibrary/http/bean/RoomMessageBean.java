/*
 * DataBean is the envelope's payload for sendRoomMessage: a single message string that Gson fills
 * and that is null when absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /sdk/sendRoomMessage. Code 0 carries the message as sent; 20014 means the user is banned.
 */
public class RoomMessageBean extends BaseModel<RoomMessageBean.DataBean> {
    public static class DataBean {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
