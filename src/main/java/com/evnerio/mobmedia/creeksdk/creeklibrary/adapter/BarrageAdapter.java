/*
 * Shows a scrolling list of barrage entries in a RecyclerView, each entry drawn with one of three
 * row layouts chosen from the entry's type field. getItemViewType reports that type,
 * onCreateViewHolder turns it into an inflated layout, and onBindViewHolder puts the entry's text
 * into the row's info_tv view. The adapter holds the caller's list by reference, so after the
 * caller changes that list it must also call one of RecyclerView's notify methods.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity;

import java.util.List;

/**
 * Row layouts differ only by entry type. All three use the same TextViewHolder, so each layout is
 * searched for the same info_tv id.
 */
public class BarrageAdapter extends RecyclerView.Adapter<BarrageAdapter.TextViewHolder> {
    List<BarrageEntity> mDataList;
    Context mContext;

    // 0(info)：弹幕信息
    //1(label)：标签
    //2(msg)：消息
    public static final int TYPE_INFOR = 0;
    public static final int TYPE_LABEL = 1;
    public static final int TYPE_MSG = 2;

    public BarrageAdapter(Context context,List<BarrageEntity> dataList) {
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public BarrageAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextViewHolder viewHolder = null;
        // A type value outside 0 to 2 gets the type 0 layout instead of failing, so a new
        // server-side type still renders as plain info.
        switch (viewType) {
            case TYPE_INFOR:
                viewHolder = new TextViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.gss_res_live_barrage_type_0_item_layout, parent, false));
                break;
            case TYPE_LABEL:
                viewHolder = new TextViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.gss_res_live_barrage_type_1_item_layout, parent, false));
                break;
            case TYPE_MSG:
                viewHolder = new TextViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.gss_res_live_barrage_type_2_item_layout, parent, false));
                break;
            default:
                viewHolder = new TextViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.gss_res_live_barrage_type_0_item_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BarrageAdapter.TextViewHolder holder, int position) {
        BarrageEntity barrageEntity = getItem(position);
        holder.bind(barrageEntity);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned int is passed back unchanged as viewType in onCreateViewHolder, which is
        // why the TYPE_ constants must match the type values the entities carry.
        BarrageEntity barrageEntity = mDataList.get(position);
        return barrageEntity.type;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    BarrageEntity getItem(int position) {
        BarrageEntity ret = null;
        // On an empty list this returns null rather than calling get, and bind then leaves the row
        // untouched.
        if (!mDataList.isEmpty()) {
            ret = mDataList.get(position);
        }
        return ret;
    }


    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textInfo;

        public TextViewHolder(View itemView) {
            super(itemView);
            textInfo = itemView.findViewById(R.id.info_tv);
        }

        public void bind(BarrageEntity barrageEntity) {
            if (barrageEntity != null) {
                // The holder is recycled between entries, so the text is set on every bind,
                // replacing the previous entry's text.
                textInfo.setText(barrageEntity.text);
            }
        }
    }
}
