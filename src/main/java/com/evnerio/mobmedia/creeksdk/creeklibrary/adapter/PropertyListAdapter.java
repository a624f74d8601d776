/*
 * Lists the user's property items in a RecyclerView with one selectable row, each showing an icon,
 * a name and an "x"-prefixed count. The list stays empty until updateData supplies data, and that
 * call redraws every row. Row clicks move the selection, rebind the old and new rows and call the
 * optional listener. getSelectPropertyEntity returns the item under the selection, or null when
 * there is none.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;

import java.util.List;

public class PropertyListAdapter extends RecyclerView.Adapter<PropertyListAdapter.MyViewHolder> {

    private final Context mContext;
    private OnListItemClickListener mOnItemClickListener;
    /**
     * Null until updateData is first called. getItemCount and getSelectPropertyEntity both allow
     * for that.
     */
    private List<PropertyEntity> mDataList;
    /**
     * Not reset by updateData, so it can point past the end of a shorter new list;
     * getSelectPropertyEntity checks for that case.
     */
    private int mSelectedPosition = 0;

    public PropertyListAdapter(Context context) {
        this.mContext = context;
    }

    public void updateData(List<PropertyEntity> dataList){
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
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView giftImage;
        TextView giftPackageName, giftPackageNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            giftImage = itemView.findViewById(R.id.icon);
            giftPackageName = itemView.findViewById(R.id.content);
            giftPackageNumber = itemView.findViewById(R.id.number);
        }

        public void bind(int position) {
            final PropertyEntity propertyEntity = mDataList.get(position);

            rootView.setOnClickListener(v -> {
                int previousPosition = mSelectedPosition;
                // Only a real change rebinds rows. Rebinding both the old and new positions moves
                // the highlight without redrawing the whole list.
                if(previousPosition != position){
                    mSelectedPosition = position;
                    PropertyListAdapter.this.notifyItemChanged(previousPosition);
                    PropertyListAdapter.this.notifyItemChanged(mSelectedPosition);
                }
                // The listener is called even when the clicked row was already selected, so
                // repeated taps on one item all reach the caller.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position, propertyEntity);
                }
            });

            rootView.setSelected(mSelectedPosition == position);

            if(propertyEntity != null){
                if(!TextUtils.isEmpty(propertyEntity.getUrl())){
                    Picasso.get().load(propertyEntity.getUrl()).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                            .error(R.drawable.gss_resicon_gift_lift_item_default).into(giftImage);
                }
                giftPackageName.setText(propertyEntity.getName());
                // Shows the count with an x prefix, for example a count of 3 appears as "x3".
                giftPackageNumber.setText("x" + propertyEntity.getCount());
            }

        }
    }

    public PropertyEntity getSelectPropertyEntity() {
        PropertyEntity ret = null;
        // The upper bound check returns null when a shorter list from updateData has left the
        // selection past its end. For example, with 2 items and selection 4, the method returns
        // null instead of throwing.
        if (mDataList != null && mDataList.size() != 0 && mSelectedPosition <= mDataList.size() - 1) {
            ret = mDataList.get(mSelectedPosition);
        }

        return ret;
    }

    public interface OnListItemClickListener {
        void onItemClick(int position, PropertyEntity propertyEntity);
    }

    public void setOnItemClickListener(OnListItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
