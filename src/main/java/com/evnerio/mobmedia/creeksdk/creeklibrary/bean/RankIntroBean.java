/*
 * Gson fills the two read-only fields from a JSON object's title and text keys; either field is
 * null when its key is missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The rank explanation a web page asks to show.
 */
public class RankIntroBean {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
