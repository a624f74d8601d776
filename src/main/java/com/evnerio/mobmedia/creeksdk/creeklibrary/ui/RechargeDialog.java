/*
 * Shows a panel of recharge packages that slides in from the right, fetching the list from the
 * server each time it is made visible and showing a popup with a package's props when an item is
 * tapped. setVisibility(VISIBLE) starts createData, whose callback either shows the empty result
 * view or fills the package list and builds a new PopupWindow for details. Item taps come back
 * through OnItemClick to showDetailsInfo, which places the popup using calculatePopWindowPos.
 * setContentView must be called before any item is tapped, since the popup is shown over that
 * view, and release dismisses and drops the popup.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargeDetailsAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.RechargePackageAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.DataApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.RechargeBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 充值二级界面
 */
public class RechargeDialog extends ConstraintLayout implements RechargePackageAdapter.OnItemClickListener {

    private static final String TAG = RechargeDialog.class.getSimpleName();
    private LinearLayout mResultView;
    private LinearLayout mLoadingView;
    private RechargeDetailsAdapter rechargeDetailsAdapter;
    /**
     * Handed to each RechargePackageAdapter built in createData, so it must be set before the
     * panel is made visible for that adapter to receive it.
     */
    private GiftListDialog.OnBillListener onBillListener;
    /**
     * Built anew on each successful load in createData; null before the first load and after
     * release.
     */
    private PopupWindow popWnd;
    /**
     * Index of the item whose details popup was last shown, or -1 for none; reset to -1 on each
     * show so the first tap on any item opens the popup.
     */
    private int popWndPos;

    private View mContentView;


    public RechargeDialog(Context context) {
        this(context, null);
    }

    public RechargeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates into this layout itself, so every findViewById below searches the inflated
        // panel.
        inflate(context, R.layout.gss_res_recharge_dlg_layout, this);

        mResultView = findViewById(R.id.result_view);
        // Starts with the result view hidden and the loading view shown; the callbacks in
        // createData switch them.
        mResultView.setVisibility(GONE);

        mLoadingView = findViewById(R.id.dialog_loading);
        mLoadingView.setVisibility(VISIBLE);

        // An empty listener makes the panel clickable, so taps on its blank areas are consumed
        // here instead of reaching views behind it.
        setOnClickListener((v) -> {

        });

        ImageView backBtn = findViewById(R.id.back_btn);
        TextView titleView = findViewById(R.id.dlg_title);
        titleView.setText(String.format(LanguageUtils.getInstance().getString("gss_res_recharge_tab"), AuthCheckConfig.getInstance(getContext()).getGoldName()));
        // Hiding goes through the overridden setVisibility, which plays the slide-out animation;
        // the popup is dismissed separately because it lives in its own window.
        backBtn.setOnClickListener((v) -> {
            setVisibility(GONE);
            hideDetailsInfo();
        });
    }

    public void setContentView(View contentView) {
        this.mContentView = contentView;
    }

    private void createData(Context context) {
        // Runs asynchronously; both callbacks touch views, relying on Retrofit's default Android
        // delivery on the main thread.
        RequestClient.getApi(DataApi.class, context).getProducts(GSSLib.DATA_URL, GSSLib.getGameId(), GSSLib.getRegionId()).enqueue(new Callback<RechargeBean>() {
            @Override
            public void onResponse(Call<RechargeBean> call, Response<RechargeBean> response) {
                LogHelper.i(TAG, "response: " + response.message());
                // Round-trip time is the gap between the sent and received timestamps of the raw
                // response; missing x-cost and x-logid headers are logged as "0" and "" instead of
                // null.
                LoganHelper.DataStoreModuleReport("rechargeList", "fromAudio TotalCost = " + (response.raw().receivedResponseAtMillis() - response.raw().sentRequestAtMillis()) + ", x-cost = " + response.raw().header("x-cost", "0") + ", x-logid = " + response.raw().header("x-logid", ""));

                hideLoadingView();
                // A code of 0 in the body marks success; a null body or any other code leads to
                // the empty view.
                if (response.body() != null && response.body().getCode() == 0) {
                    RechargeBean bean = response.body();

                    // Kept in a field because showDetailsInfo later indexes it by the tapped
                    // item's position.
                    mData = bean.getData().getRechargeList();
                    if (mData == null || mData.isEmpty()) {
                        setEmptyView();
                        return;
                    }

                    RecyclerView rcvPackageList = findViewById(R.id.pack_list);
                    RechargePackageAdapter adapter = new RechargePackageAdapter(getContext(), onBillListener);
                    adapter.setOnItemClickListener(RechargeDialog.this);

                    rcvPackageList.setAdapter(adapter);
                    rcvPackageList.setLayoutManager(new LinearLayoutManager(getContext()));

                    adapter.setData(mData);

                    // Checked again after setData because what the list shows depends on the
                    // adapter's count, not on the size of mData.
                    if (adapter.getItemCount() == 0) {
                        setEmptyView();
                        LoganHelper.DataStoreModuleReport("rechargeList", "Empty");
                        return;
                    }

                    // Inflated with no parent because the view belongs to the popup window, not to
                    // this layout.
                    View popWndView = LayoutInflater.from(getContext()).inflate(R.layout.gss_res_recharge_details_layout, null);
                    RecyclerView rcvRechargeDetails = popWndView.findViewById(R.id.rcv_recharge_details_list);
                    rechargeDetailsAdapter = new RechargeDetailsAdapter(getContext());
                    rcvRechargeDetails.setLayoutManager(new LinearLayoutManager(getContext()));
                    rcvRechargeDetails.setAdapter(rechargeDetailsAdapter);

                    popWnd = new PopupWindow(getContext());
                    popWnd.setBackgroundDrawable(null);
                    popWnd.setContentView(popWndView);

                    LoganHelper.DataStoreModuleReport("rechargeList", "Success!");
                } else {
                    LoganHelper.DataStoreModuleReport("rechargeList", "onFailure:" + response.message());
                    setEmptyView();
                }
            }

            @Override
            public void onFailure(Call<RechargeBean> call, Throwable e) {
                hideLoadingView();
                setEmptyView();
                LogHelper.i(TAG, "failed: " + e.getMessage());

                LoganHelper.DataStoreModuleReport("rechargeList", "onFailure:: " + e.getMessage());
            }
        });
    }

    /**
     * Called first in both callbacks so the loading view goes away whatever the outcome.
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    /**
     * 设置空视图
     */
    private void setEmptyView() {
        // Used for an empty list, a non-zero code, a null body and a network failure alike, each
        // showing the same localized empty-list text.
        mResultView.setVisibility(VISIBLE);

        LoganHelper.IXPlayerModuleReport("RechargeList", "list_empty");

        TextView resultTips = findViewById(R.id.gift_list_result_tips);
        resultTips.setText(LanguageUtils.getInstance().getString("gss_res_product_list_empty"));
    }

    /**
     * Package-private and filled only by createData; null until the first successful response.
     */
    List<RechargeBean.DataBean.RechargeListBean> mData;

    public void setOnBillListener(GiftListDialog.OnBillListener onBillListener) {
        this.onBillListener = onBillListener;
    }

    private void showDetailsInfo(View v, int pos) {
        // Relies on mData being the list given to the adapter, so pos indexes the same package the
        // user tapped.
        List<RechargeBean.DataBean.RechargeListBean.PropsBean> details = mData.get(pos).getProps();

        // Packages with no props open no popup and leave popWndPos unchanged.
        if (details == null || details.isEmpty()) {
            return;
        }

        // A second tap on the item last shown only clears popWndPos and refreshes the rows without
        // calling showAtLocation; the next tap on it then takes the other branch and shows the
        // popup again.
        if (popWndPos == pos) {
            popWndPos = -1;

            rechargeDetailsAdapter.notifyDataSetChanged(details);

        } else {

            // Width is fixed at 133 dp converted to pixels, while the height wraps the rows.
            int popWndWidth = Utils.dp2px(getContext(), 133);
            popWnd.setWidth(popWndWidth);
            popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // Lets a tap outside the popup dismiss it.
            popWnd.setOutsideTouchable(true);

            // Rows are set before the position is computed, since calculatePopWindowPos measures
            // the popup's content.
            rechargeDetailsAdapter.notifyDataSetChanged(details);

            // The popup is shown over mContentView, so setContentView must be called before any
            // item is clicked.
            int[] position = calculatePopWindowPos(v, popWnd.getContentView());
            popWnd.showAtLocation(mContentView, Gravity.TOP | Gravity.END, position[0], position[1]);

            // Recorded only after the popup is shown, so the next tap on the same item takes the
            // refresh branch above.
            popWndPos = pos;
        }
    }

    private void hideDetailsInfo() {
        if (popWnd != null) {
            popWnd.dismiss();
        }
    }

    /**
     * Dismisses and drops the popup; the next successful load in createData builds a new one.
     */
    public void release() {
        hideDetailsInfo();

        popWnd = null;
        popWndPos = -1;
    }

    @Override
    public void OnItemClick(View v, int pos) {
        // Logs the tapped position before delegating, so each tap is reported even when the
        // package has no props.
        LoganHelper.IXPlayerModuleReport("RechargeList", "product_item_click: " + pos);

        showDetailsInfo(v, pos);
    }


    /**
     * Returns offsets for showAtLocation with TOP|END gravity: x counts from the end edge and y
     * from the top.
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();
        // 获取屏幕的高宽
        final int screenHeight = DeviceUtils.getScreenHeightPixels(anchorView.getContext());
        final int screenWidth = DeviceUtils.getScreenWidthPixels(anchorView.getContext());
        // 测量contentView
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            // The added and subtracted anchor height cancel, so in the downward case the popup's
            // top lines up with the anchor's top.
            windowPos[1] = anchorLoc[1] + anchorHeight - anchorHeight;
        }

        // With END gravity, this sets the popup's distance from the end edge to the anchor's
        // width.
        windowPos[0] = anchorWidth;

        return windowPos;
    }

    @Override
    public void setVisibility(int visibility) {
        // Each show reloads the list from the server and clears the remembered popup position
        // before the view becomes visible.
        if (visibility == VISIBLE) {
            LoganHelper.IXPlayerModuleReport("RechargeList", "show");

            createData(getContext());

            popWndPos = -1;
        }

        super.setVisibility(visibility);

        Animation anim;

        // VISIBLE slides in from the right; any other value, INVISIBLE included, slides out to the
        // right.
        if (visibility == VISIBLE) {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_right);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_right);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        startAnimation(anim);
    }
}
