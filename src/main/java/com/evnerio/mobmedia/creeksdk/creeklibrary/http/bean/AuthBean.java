/*
 * Carries values that Gson decodes from a JSON object: each field is filled from the key named in
 * its @SerializedName, and every getter and setter only reads or writes that one field, with no
 * checks or conversion. A key missing from the JSON leaves the String fields and userInfo null and
 * leaves suid and spid at 0, so a caller cannot tell an absent number from a sent zero.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class AuthBean {

    @SerializedName("regionID")
    private String regionID;
    /**
     * Held as a long while uid below is a String, so the two are separate keys with separate
     * types; a JSON number too large for an int still fits here.
     */
    @SerializedName("suid")
    private long suid;
    /**
     * A JSON value for spid has to fit an int; an absent key reads back as 0 from getSpid.
     */
    @SerializedName("spid")
    private int spid;
    @SerializedName("stoken")
    private String stoken;
    @SerializedName("saddr")
    private String saddr;
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("uid")
    private String uid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("gender")
    private String gender;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("richName")
    private String richName;
    @SerializedName("worldRichName")
    private String worldRichName;
    /**
     * Decoded as a nested object through UserInfoBean's own mapping; it stays null when the key is
     * absent or JSON null, so callers of getUserInfo must check it before use.
     */
    @SerializedName("userInfo")
    private UserInfoBean userInfo;
    @SerializedName("agoraAppID")
    private String agoraAppID;

    public String getAgoraAppID() {
        return agoraAppID;
    }

    public void setAgoraAppID(String agoraAppID) {
        this.agoraAppID = agoraAppID;
    }
    public String getRichName() {
        return richName;
    }

    public void setRichName(String richName) {
        this.richName = richName;
    }

    public String getWorldRichName() {
        return worldRichName;
    }

    public void setWorldRichName(String worldRichName) {
        this.worldRichName = worldRichName;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public long getSuid() {
        return suid;
    }

    public void setSuid(long suid) {
        this.suid = suid;
    }

    public int getSpid() {
        return spid;
    }

    public void setSpid(int spid) {
        this.spid = spid;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public String getSaddr() {
        return saddr;
    }

    public void setSaddr(String saddr) {
        this.saddr = saddr;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
