/*
 * Holds one gift entry's values as Gson decodes them from JSON, one field per @SerializedName key,
 * with getters and setters that only read or write those fields. Every field is a reference type,
 * so each absent key leaves null rather than 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class GiftBean {
    @SerializedName("comboCD")
    private Long comboCD;
    /**
     * gold and silver are boxed Long values that are null when absent; unbox them only after a
     * null check.
     */
    @SerializedName("gold")
    private  Long gold;
    @SerializedName("gzip")
    private  String gzip;
    @SerializedName("hash")
    private  String hash;
    @SerializedName("icon")
    private  String icon;
    /**
     * The JSON key has an underscore, and the accessors keep it as getSmall_icon/setSmall_icon.
     */
    @SerializedName("small_icon")
    private String small_icon;
    @SerializedName("id")
    private  String id;
    /**
     * Decoded as a nested BaseLanguageBean object rather than a plain string.
     */
    @SerializedName("name")
    private BaseLanguageBean name;
    @SerializedName("silver")
    private Long silver;
    @SerializedName("v")
    private  String v;

    public Long getComboCD() {
        return comboCD;
    }

    public void setComboCD(Long comboCD) {
        this.comboCD = comboCD;
    }

    public Long getGold() {
        return gold;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public String getGzip() {
        return gzip;
    }

    public void setGzip(String gzip) {
        this.gzip = gzip;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BaseLanguageBean getName() {
        return name;
    }

    public void setName(BaseLanguageBean name) {
        this.name = name;
    }

    public Long getSilver() {
        return silver;
    }

    public void setSilver(Long silver) {
        this.silver = silver;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }
}
