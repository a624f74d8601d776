/*
 * A read-only profile that Gson fills from JSON: IDs, names, avatar, gender, VIP level and region.
 * Every field is a reference type, so each one is null when its key is missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, nested in AuthBean. richName is shown in region channels and worldRichName
 * in the world channel.
 */
public class UserInfoBean {
    /**
     * uid is a String here, while RTMMChatBanBean carries uid as a Long, so comparing the two
     * needs a conversion.
     */
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("richName")
    private String richName;
    @SerializedName("worldRichName")
    private String worldRichName;
    @SerializedName("gender")
    private String gender;
    /**
     * Boxed Integer; unboxing a null vip into an int throws.
     */
    @SerializedName("vip")
    private Integer vip;
    @SerializedName("regionID")
    private String regionID;
    @SerializedName("regionName")
    private String regionName;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRichName() {
        return richName;
    }

    public String getWorldRichName() {
        return worldRichName;
    }

    public String getGender() {
        return gender;
    }

    public Integer getVip() {
        return vip;
    }

    public String getRegionID() {
        return regionID;
    }

    public String getRegionName() {
        return regionName;
    }
}
