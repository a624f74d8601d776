/*
 * Lists gifts in a RecyclerView with one selectable row. Clicking a row moves the selection and
 * tells an optional listener. The price icon URLs are read once from AuthCheckConfig when the
 * adapter is built. Each bind also asks DownloadTaskManage whether a file exists for the gift's
 * hash, to decide whether the flag view shows. getSelectGiftBean gives callers the gift at the
 * current selection, and updateData keeps that index within the new list.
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
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.MyViewHolder> {

    private final Context mContext;
    private List<GiftBean> mDataList;
    private OnListItemClickListener mOnItemClickListener;
    private final String goldIconUrl;
    private final String silverIconUrl;
    /**
     * Index into mDataList of the highlighted gift. It is kept in range by updateData and by the
     * click handler, which only sets positions that were bound.
     */
    private int mSelectedPosition = 0;

    public GiftListAdapter(Context context,List<GiftBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.goldIconUrl = AuthCheckConfig.getInstance(context).getGoldIcon();
        this.silverIconUrl = AuthCheckConfig.getInstance(context).getSilverIcon();
    }

    /**
     * Replaces the list and redraws every row. mSelectedPosition is kept as it is, unless the new
     * list is too short to hold it: then the first gift is selected.
     */
    public void updateData(List<GiftBean> dataList){
        this.mDataList = dataList;
        if (mSelectedPosition >= getItemCount()) {
            mSelectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.gss_res_gift_list_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter may be attached before any data arrives.
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView giftImage;
        TextView giftPackageName, giftPackageNumber;
        ImageView priceImage;
        View flagView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            giftImage = itemView.findViewById(R.id.icon);
            giftPackageName = itemView.findViewById(R.id.content);
            giftPackageNumber = itemView.findViewById(R.id.number);
            priceImage = itemView.findViewById(R.id.iv_price_image);
            flagView = itemView.findViewById(R.id.view_animation_flag);
        }

        public void bind(int position) {
            final GiftBean giftBean = mDataList.get(position);

            // The position captured here is the one from this bind. notifyItemChanged and
            // notifyDataSetChanged rebind rows, so the listener stays current after selection
            // changes or updateData.
            rootView.setOnClickListener(v -> {
                int previousPosition = mSelectedPosition;
                // Clicking the already selected row does nothing, and the listener is not called.
                // For example, with selection 2, clicking row 5 sets 5 and rebinds rows 2 and 5,
                // so both update their selected state, and then the listener gets 5.
                if(previousPosition != position){
                    mSelectedPosition = position;
                    GiftListAdapter.this.notifyItemChanged(previousPosition);
                    GiftListAdapter.this.notifyItemChanged(mSelectedPosition);
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(position, giftBean);
                    }
                }
            });

            rootView.setSelected(mSelectedPosition == position);

            if(giftBean != null){
                if(!TextUtils.isEmpty(giftBean.getIcon())){
                    Picasso.get().load(giftBean.getIcon()).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                            .error(R.drawable.gss_resicon_gift_lift_item_default).into(giftImage);
                } else {
                    Picasso.get().cancelRequest(giftImage);
                    giftImage.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
                }
                
                String giftName = giftBean.getName().getString();
                giftPackageName.setText(giftName);

                final String hash = giftBean.getHash();
                // A non-empty path means the gift's animation file is already downloaded, and the
                // flag view is shown only in that case.
                String lottieFilePath = DownloadTaskManage.getInstance(mContext).getPath(hash);
                if(TextUtils.isEmpty(lottieFilePath)){
                    flagView.setVisibility(View.GONE);
                }else{
                    flagView.setVisibility(View.VISIBLE);
                }
                Long silver = giftBean.getSilver();
                // Silver takes priority. A gift with silver 0 or null shows its gold price
                // instead, for example silver 0 and gold 50 shows 50 with the gold icon. When the
                // icon URL is empty, no load starts for priceImage.
                if(silver != null && silver > 0){
                    giftPackageNumber.setText(String.valueOf(silver));
                    if(!TextUtils.isEmpty(silverIconUrl)){
                        Picasso.get().load(silverIconUrl).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                                .error(R.drawable.gss_resicon_gift_lift_item_default).into(priceImage);
                    }
                }else{
                    Long gold = giftBean.getGold();
                    if(gold != null){
                        giftPackageNumber.setText(String.valueOf(gold));
                        if(!TextUtils.isEmpty(goldIconUrl)){
                            Picasso.get().load(goldIconUrl).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                                    .error(R.drawable.gss_resicon_gift_lift_item_default).into(priceImage);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns null for a null or empty list. updateData keeps mSelectedPosition inside the list.
     */
    public GiftBean getSelectGiftBean() {
        GiftBean ret = null;
        if (mDataList != null && mDataList.size() != 0) {
            ret = mDataList.get(mSelectedPosition);
        }

        return ret;
    }

    public interface OnListItemClickListener {
        void onItemClick(int position, GiftBean giftBean);
    }

    public void setOnItemClickListener(OnListItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
