/*
 * A ViewPager adapter whose page objects are the tile views themselves, added to the pager when it
 * asks for a page and removed when the pager drops it.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftGrabItemView;

import java.util.List;

/**
 * The pages of the timed rewards carousel: each page is a reward tile of the list it shares with
 * its owner, who changes that list and then calls notifyDataSetChanged. A tile gone from the list
 * loses its page; the others keep theirs at their new places.
 */
public class GiftGrabPagerAdapter extends PagerAdapter {

    private final List<GiftGrabItemView> mItemViews;

    public GiftGrabPagerAdapter(List<GiftGrabItemView> itemViews) {
        mItemViews = itemViews;
    }

    @Override
    public int getCount() {
        return mItemViews.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Android's addView refuses a child that already has a parent, so a tile must be detached
        // before its page is created.
        GiftGrabItemView itemView = mItemViews.get(position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The pager asks this after notifyDataSetChanged: a tile still in the list reports its
        // current index (say moved from 2 to 1), and a removed one gets POSITION_NONE, so its page
        // is destroyed.
        int position = mItemViews.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
