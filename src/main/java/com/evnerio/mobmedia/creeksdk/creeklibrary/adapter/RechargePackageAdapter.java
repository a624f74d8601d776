/*
 * Holds the server's product list and binds each row from it. A purchase first needs GSSLib's
 * billing listener; then the buy is logged, the bill listener prepares, and finally the product ID
 * goes to the host. Data arrives through setData, which redraws every row.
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
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GSSBillingRequestListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.ProductBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GiftListDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;

import java.util.List;

/**
 * The products of the recharge page. A tap on a row goes to the item click listener (the details
 * popup); the price button buys the product: the bill listener starts the order, and the host is
 * asked to take the payment. The price is the host's (productDefault / productUpdate) when it has
 * the product, else the product list's.
 */
public class RechargePackageAdapter extends RecyclerView.Adapter<RechargePackageAdapter.MyViewHolder> {
    private static final String TAG = RechargePackageAdapter.class.getSimpleName();

    private final Context mContext;
    private final GiftListDialog.OnBillListener mOnBillListener;
    /**
     * Optional, and read at click time, so it can be set or replaced after rows are bound.
     */
    private OnItemClickListener mOnItemClickListener;
    private List<RechargeBean.DataBean.RechargeListBean> mDataList;

    public RechargePackageAdapter(Context context, GiftListDialog.OnBillListener onBillListener) {
        this.mContext = context;
        this.mOnBillListener = onBillListener;
    }

    /**
     * Replaces the held list and redraws every row; a null list shows no rows.
     */
    public void setData(List<RechargeBean.DataBean.RechargeListBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext)
                .inflate(R.layout.gss_res_recharge_package_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Order matters here. With no billing listener nothing happens, and beforeBilling is not
     * called. Otherwise the click is logged, the bill listener gets productId first, and only then
     * the host's OnBilling.
     */
    private void buy(String productId) {
        GSSBillingRequestListener billingListener = GSSLib.getBillingListener();
        if (billingListener == null) {
            LogHelper.e(TAG, "no billing listener, can't buy " + productId);
            return;
        }
        LoganHelper.IXPlayerModuleReport("RechargeList", "buy: " + productId);
        if (mOnBillListener != null) {
            mOnBillListener.beforeBilling(productId);
        }
        billingListener.OnBilling(productId);
    }

    /**
     * Picks the price text for a row. Example: a host product priced 4.99 in USD gives "4.99 USD";
     * a host price of 4.99 with no currency gives "4.99"; no host product, or an empty host price,
     * gives the list's own price.
     */
    private static String price(RechargeBean.DataBean.RechargeListBean bean) {
        ProductBean hostProduct = GSSLib.getProductMap(bean.getProductID());
        // The host's currency is never used when its price is empty.
        if (hostProduct == null || TextUtils.isEmpty(hostProduct.getPrice())) {
            return bean.getPrice();
        }
        if (TextUtils.isEmpty(hostProduct.getCurrency())) {
            return hostProduct.getPrice();
        }
        return hostProduct.getPrice() + " " + hostProduct.getCurrency();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView name, gold, buyBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_root_view);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.content);
            gold = itemView.findViewById(R.id.number);
            buyBtn = itemView.findViewById(R.id.buy_btn);
        }

        public void bind(int position) {
            // The bean is final so the button's listener buys the product this row was bound to.
            // Rows are recycled, and each bind sets new listeners that replace the old ones.
            final RechargeBean.DataBean.RechargeListBean bean = mDataList.get(position);
            // The position passed on is the one at bind time; setData rebinds every row, so it
            // matches the list after each setData.
            rootView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(v, position);
                }
            });
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Picasso.get().load(bean.getIcon()).placeholder(R.drawable.gss_resicon_gift_lift_item_default)
                        .error(R.drawable.gss_resicon_gift_lift_item_default).into(icon);
            } else {
                icon.setImageResource(R.drawable.gss_resicon_gift_lift_item_default);
            }
            name.setText(bean.getName());
            String goldName = AuthCheckConfig.getInstance(mContext).getGoldName();
            // A null gold shows empty text. Otherwise the row shows the amount, plus a space and
            // the gold name when one is configured, e.g. 100 and a name of Gold give "100 Gold".
            gold.setText(bean.getGold() == null ? "" : bean.getGold() + (TextUtils.isEmpty(goldName) ? "" : " " + goldName));
            buyBtn.setText(price(bean));
            // a quick second tap doesn't buy twice
            buyBtn.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    buy(bean.getProductID());
                }
            });
        }
    }

    /**
     * Receives the clicked row view and its position in the list.
     */
    public interface OnItemClickListener {
        void OnItemClick(View v, int pos);
    }
}
