/*
 * First stage of reading an mtype 99 message: subtype picks which RTM bean the text in m is parsed
 * into next.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * attrs of an mtype 99 message: its subtype and the JSON text of its payload.
 */
public class RTMAttrBean {
    @SerializedName("subtype")
    private Integer subtype;
    @SerializedName("m")
    private String m;

    public Integer getSubtype() {
        return subtype;
    }

    public String getM() {
        return m;
    }
}
