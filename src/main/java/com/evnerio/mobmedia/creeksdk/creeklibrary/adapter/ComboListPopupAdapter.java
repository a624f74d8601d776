/*
 * Turns the preset gift counts into the text rows the base list popup adapter shows, keeping their
 * order.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift count popup: one row a preset count, and -1 as the row for a count of one's own
 * ("Custom"). A clicked row hands its label (the count as text) and position to the listener.
 */
public class ComboListPopupAdapter extends ListPopupWindowAdapter {

    public ComboListPopupAdapter(Context context, List<Long> counts) {
        super(context, labels(counts));
    }

    private static List<String> labels(List<Long> counts) {
        List<String> labels = new ArrayList<>();
        for (Long count : counts) {
            // The comparison unboxes each Long, so entries must not be null; a -1 entry gets the
            // localized Custom label, and any other count, e.g. 99, shows as its digits "99".
            labels.add(count == -1L ? LanguageUtils.getInstance().getString("gss_res_gift_custom") : String.valueOf(count));
        }
        return labels;
    }
}
