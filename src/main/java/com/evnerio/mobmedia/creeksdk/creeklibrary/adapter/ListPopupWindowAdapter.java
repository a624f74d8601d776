/*
 * Backs a popup ListView of text options, such as resolution labels, with one option marked
 * selected. getView binds each string to a recycled row, shows the wrap view only above the first
 * row and forwards row clicks to an optional listener with the label and position. A click does
 * not change the selection: the caller sets it with updateSelectedPosition and redraws the list.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {

    private final List<String> mDataList;
    private final LayoutInflater layoutInflater;
    private int mSelectedPosition = 0;
    private OnListItemClickListener mOnItemClickListener;

    public ListPopupWindowAdapter(Context context, List<String> list) {
        mDataList = list;
        // The context must be an Activity, or the cast throws ClassCastException.
        layoutInflater = ((Activity) context).getLayoutInflater();
    }

    public int getPosition(String obj) {
        // Returns -1 when the label is absent, and the first index when a label appears more than
        // once.
        return mDataList.indexOf(obj);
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
        // All rows share id 0, so ids cannot tell options apart.
        return 0;
    }

    public void setOnItemClickListener(OnListItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = layoutInflater.inflate(R.layout.gss_res_resolution_item_layout, null);
            viewHolder.text = rowView.findViewById(R.id.title);

            viewHolder.wrapView = rowView.findViewById(R.id.wrap_view);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        viewHolder.text.setText((String) getItem(position));
        // The text view carries the selected state, so a state-list color or background in the
        // layout can mark the chosen option.
        viewHolder.text.setSelected(mSelectedPosition == position);
        viewHolder.wrapView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        rowView.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(mDataList.get(position), position);
            }
        });
        return rowView;
    }

    public void updateSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    static class ViewHolder {
        TextView text;
        View wrapView;
    }

    public interface OnListItemClickListener {
        void onItemClick(String label, int position);
    }
}
