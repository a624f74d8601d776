/*
 * Gson-mapped holder for the parameters of an "open" call: four ints giving the entry rectangle
 * and a path string. It has getters only, so its values come only from deserialising the call's
 * JSON; a key that is absent leaves its int at 0 and path null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of "open": the game's entry rectangle and the page to open ("4000" is the rank).
 */
public class OpenBean {
    @SerializedName("entryX")
    private int entryX;
    @SerializedName("entryY")
    private int entryY;
    @SerializedName("entryWidth")
    private int entryWidth;
    @SerializedName("entryHeight")
    private int entryHeight;
    @SerializedName("path")
    private String path;

    public int getEntryX() {
        return entryX;
    }

    public int getEntryY() {
        return entryY;
    }

    public int getEntryWidth() {
        return entryWidth;
    }

    public int getEntryHeight() {
        return entryHeight;
    }

    public String getPath() {
        return path;
    }
}
