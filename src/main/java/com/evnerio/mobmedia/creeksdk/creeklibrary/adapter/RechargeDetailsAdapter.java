/*
 * A RecyclerView adapter that inflates one prop row per entry and fills it from the prop bean at
 * that position. The list is swapped whole through the overloaded notifyDataSetChanged, which then
 * asks the base adapter to rebind every row.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;

import java.util.List;

/**
 * What a product gives besides gold, in the recharge details popup: each prop's picture, name and
 * count ("x10"), in the rows of the bag's props.
 */
public class RechargeDetailsAdapter extends RecyclerView.Adapter<RechargeDetailsAdapter.MyViewHolder> {

    private final Context mContext;
    /**
     * Null until the first list is given. The caller's list object is held, not copied, so the
     * caller's later changes to it show on the next bind.
     */
    private List<RechargeBean.DataBean.RechargeListBean.PropsBean> mDataList;

    public RechargeDetailsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Shows these props instead of the ones before.
     */
    public void notifyDataSetChanged(List<RechargeBean.DataBean.RechargeListBean.PropsBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.gss_res_property_list_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row binds before data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, count;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.content);
            count = itemView.findViewById(R.id.number);
        }

        public void bind(int position) {
            RechargeBean.DataBean.RechargeListBean.PropsBean bean = mDataList.get(position);
            // An empty or null icon URL skips Picasso and shows the default gift image directly; a
            // URL shows the same image while loading and again if loading fails.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Picasso.get().load(bean.getIcon()).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_default).into(icon);
            } else {
                icon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            }
            name.setText(bean.getName());
            // String concatenation, so whatever getNum returns is shown after the x, e.g. 10 gives
            // x10.
            count.setText("x" + bean.getNum());
        }
    }
}
