/*
 * Plain holder filled by GiftDialogViewModel.toEntity from a GiftListBean; the view reads the
 * public fields directly.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;

import java.util.List;
import java.util.Map;

/**
 * The gift list as the live room uses it: the preset send counts, whether a count of one's own may
 * be typed, the gift ids in display order, and each gift by its id.
 */
public class GiftListEntity {
    public List<Long> nums;
    public boolean diyNum;
    /**
     * Gives the display order; each id is looked up in giftsData, which holds the same ids.
     */
    public List<String> giftIds;
    public Map<String, GiftBean> giftsData;
}
