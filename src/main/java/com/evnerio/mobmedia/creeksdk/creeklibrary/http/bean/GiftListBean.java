/*
 * Gson maps the gift list JSON onto read-only fields; nums and gifts stay null rather than empty
 * when their key is absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the gift list file gifts_{GameId}_{RegionId}.json under DATA_URL: the preset send
 * counts, whether a custom count may be typed, and the gifts in display order.
 */
public class GiftListBean {
    @SerializedName("nums")
    private List<Long> nums;
    /**
     * Primitive, so a file without diyNum means no custom count.
     */
    @SerializedName("diyNum")
    private boolean diyNum;
    @SerializedName("gifts")
    private List<GiftBean> gifts;

    public List<Long> getNums() {
        return nums;
    }

    public boolean isDiyNum() {
        return diyNum;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }
}
