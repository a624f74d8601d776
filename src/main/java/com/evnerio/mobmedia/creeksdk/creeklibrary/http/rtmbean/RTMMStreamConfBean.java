/*
 * Per-game and per-region switches for all functions, chat and tips, held as Boolean objects so
 * that three states survive: true, false, and null for not sent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * Subtype 40: function switches for a game and region; a missing switch stays null.
 */
public class RTMMStreamConfBean {
    @SerializedName("gameID")
    private Long gameID;
    @SerializedName("regionID")
    private String regionID;
    /**
     * Check for null before unboxing into a boolean, or a push that omits a switch makes the
     * unboxing throw.
     */
    @SerializedName("allFunctionOnoff")
    private Boolean allFunctionOnoff;
    @SerializedName("chatFunctionOnoff")
    private Boolean chatFunctionOnoff;
    @SerializedName("tipsFunctionOnoff")
    private Boolean tipsFunctionOnoff;

    public Long getGameID() {
        return gameID;
    }

    public String getRegionID() {
        return regionID;
    }

    public Boolean getAllFunctionOnoff() {
        return allFunctionOnoff;
    }

    public Boolean getChatFunctionOnoff() {
        return chatFunctionOnoff;
    }

    public Boolean getTipsFunctionOnoff() {
        return tipsFunctionOnoff;
    }
}
