/*
 * Holds the page url and the type string that is compared against INCOME; either is null if
 * missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 73: a web page to pop up; type "INCOME" also refreshes the balance.
 */
public class RTMH5PageBean {
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
