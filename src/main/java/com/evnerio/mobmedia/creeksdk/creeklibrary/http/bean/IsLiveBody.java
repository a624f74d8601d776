/*
 * Assembled through setters before the isLive request and serialized by Gson; it has no getters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of /sdk/isLive. userId is null before the first login, and Gson then leaves the
 * key out.
 */
public class IsLiveBody {
    @SerializedName("gameToken")
    private String gameToken;
    /**
     * The field is regionId but the JSON key is regionID, as the annotation sets it.
     */
    @SerializedName("regionID")
    private String regionId;
    @SerializedName("userID")
    private Long userId;

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
