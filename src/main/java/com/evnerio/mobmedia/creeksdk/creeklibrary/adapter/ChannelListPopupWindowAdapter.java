/*
 * Backs a popup ListView of channels, and each row shows an image, title and state from a
 * ChannelEntity. getView reuses recycled rows through a ViewHolder stored in the view's tag and
 * marks the row at mSelectedPosition as selected. It also records that row's container in
 * mItemContainer. updateSelectedPosition only changes the index, so the caller must refresh the
 * list to redraw the highlight.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.ChannelEntity;

import java.util.List;

public class ChannelListPopupWindowAdapter extends BaseAdapter {

    private final List<ChannelEntity> mDataList;
    private final LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first channel is highlighted until updateSelectedPosition is called.
     */
    private int mSelectedPosition = 0;
    /**
     * Set only while binding the row at mSelectedPosition. It is never cleared, so it keeps
     * pointing at the last container bound for the selected index, even after that view is
     * recycled for another row.
     */
    RelativeLayout mItemContainer;

    public ChannelListPopupWindowAdapter(Context context, List<ChannelEntity> list) {
        this.mDataList = list;
        // The cast requires an Activity; any other Context, such as the application context,
        // throws ClassCastException here.
        layoutInflater = ((Activity) context).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        final ViewHolder viewHolder;
        // A new row is inflated only when the ListView has none to recycle. Otherwise the holder
        // stored with setTag is reused, which avoids repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.gss_res_topic_item_layout, null);

            viewHolder.spaceView = rowView.findViewById(R.id.header);
            viewHolder.itemContainer = rowView.findViewById(R.id.item_container);
            viewHolder.image = rowView.findViewById(R.id.image_url);
            viewHolder.title =  rowView.findViewById(R.id.title);
            viewHolder.state =  rowView.findViewById(R.id.state);

            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // The header spacer appears only above the first row, so it gives the list top padding
        // without a separate header view.
        viewHolder.spaceView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if(mSelectedPosition == position){
            mItemContainer = viewHolder.itemContainer;
        }
        viewHolder.itemContainer.setSelected(mSelectedPosition == position);
        final String imageUrl = ((ChannelEntity) getItem(position)).getImageUrl();

        // With an empty URL no load starts, and the image view shows the default picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).placeholder(R.drawable.gss_resicon_topic_list_item_default)
                    .error(R.drawable.gss_resicon_topic_list_item_default).into(viewHolder.image);
        } else {
            // A recycled row may still have a load pending for its previous channel. Cancelling it
            // stops that image from arriving later over the default picture.
            Picasso.get().cancelRequest(viewHolder.image);
            viewHolder.image.setImageResource(R.drawable.gss_resicon_topic_list_item_default);
        }
        viewHolder.title.setText(((ChannelEntity) getItem(position)).getTitle());
        viewHolder.state.setText(((ChannelEntity) getItem(position)).getState());

        return rowView;
    }

    public void updateSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    static class ViewHolder {
        RelativeLayout itemContainer;
        ImageView  image;
        TextView title;
        TextView state;
        View spaceView;
    }
}
