/*
 * Implements an in-layout gift panel that slides in from the right. It lists gifts and owned props
 * in two ViewPager tabs and sends the selected item in a count picked from a preset list or typed
 * into an input box. Data comes from a shared GiftDialogViewModel, whose LiveData is observed
 * against the view's own LifecycleRegistry; show moves that registry to STARTED and release to
 * DESTROYED. After an item with a combo cooldown is sent, further combo-button presses gather in
 * pendingComboPresses and comboPressCounts. A one-second loop flushes them as stage-2 batches
 * until the button's animation ends with stage 3. Balance panels open exchange, recharge or
 * silver-task flows, and setBillResult reports billing outcomes.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.ComboListPopupAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GiftListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.PropertyListAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.SpaceItemDecoration;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.RequestClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.api.AuthApi;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BalanceBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftDataBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PayCallbackBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertiesBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.PropertyEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendBeanBody;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.SendGiftBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.OnMultiClickListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftListEntity;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.GameComboButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftListDialog extends ConstraintLayout implements GameComboButton.GameComboListener, InsufficientDialog.InsufficientDialogListener, LifecycleOwner {
    static final String TAG = GiftListDialog.class.getSimpleName();

    private LinearLayout mLoadingView;
    /**
     * Package-private so that GiftListBillListener can show and hide it during billing.
     */
    LinearLayout mFullScreenLoading;

    private ConstraintLayout mRootView;
    private TextView mComboCount, goldCount, silverCount, mGiftTab, mPropTab;
    private FrameLayout mSend;
    private GiftPackedView mGiftView, mPropList;
    private RecyclerView mGiftListView;
    private ViewPager mTabViewPager;
    private List<View> mTabViews;
    /**
     * Kept from the last successful balance response and handed to the exchange dialog when the
     * silver panel is tapped.
     */
    private Long mGameBalance, mSilverCount, mSilverMax;

    /**
     * mProductId is set by GiftListBillListener, and mOrderId and mStatus by
     * CreatePaymentCallback. setBillResult reads the product id and order id back.
     */
    String mOrderId, mProductId, mStatus;
    private Drawable rightArrowsDrawable, rightArrowsSelectDrawable;
    private PagerAdapter mPagerAdapter;
    /**
     * Press count per combo item. It starts at 1 for the initial send, rises with each accepted
     * combo tap, and is cleared when the combo animation ends. Keys are GiftDataBean instances, so
     * lookups depend on that class's equals and hashCode.
     */
    private final HashMap<GiftDataBean, Integer> comboPressCounts;
    /**
     * One entry per accepted combo tap since the last flush. sendGiftZip drains it into batched
     * requests.
     */
    private final ArrayList<GiftDataBean> pendingComboPresses;
    private LinearLayout goldLayout, silverPanelLayout;

    private GiftListAdapter mAdapter;
    PropertyListAdapter mPropAdapter;
    private GSSListPopupWindow mComboList;
    private ExChangeDialog mExchangeDialog;
    private RechargeDialog mRechargeDialog;
    private InsufficientDialog mInsufficientDlg;
    private InputBoxDialog mInputBoxDialog;
    private GuideRechargeDialog guideRechargeDialog;
    private GameComboButton gameComboBtn;
    private final OnBillListener mOnBillListener;

    /**
     * Bound to the Looper of the thread that runs the constructor. It carries toasts, the batching
     * loop and the loading timeout.
     */
    final Handler mHandler;
    private final GiftDialogViewModel giftDialogViewModel;
    /**
     * Last successful gift list data. It also supplies the combo presets and the names, icons and
     * cooldowns used for props in showProperties.
     */
    private GiftListEntity mGifts;
    /**
     * Period in ms of the combo batching loop driven by sendGiftZipRunnable.
     */
    private static final int SEND_GIFT_INTERVAL = 1000;
    /**
     * Calls sendGiftZip(false), which reposts this runnable. Once started it therefore runs every
     * SEND_GIFT_INTERVAL until sendGiftZip(true) removes it.
     */
    private final Runnable sendGiftZipRunnable;
    private final View mContentView;
    private final LifecycleRegistry lifecycleRegistry;

    /**
     * Hides the full-screen overlay only if it is still visible, so a late run after afterBilling
     * does nothing.
     */
    final Runnable loadingViewTimeout;
    final Context mContext;
    /**
     * Upper limit for typed counts. It is passed to the input box as its max argument and written
     * back into the box when the input goes beyond it.
     */
    private final int DEFAULT_MAX_VALUE = 9999;

    public GiftListDialog(Context context) {
        this(context, null);
    }

    public GiftListDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        comboPressCounts = new HashMap<>();
        pendingComboPresses = new ArrayList<>();
        // Created before initView, because initView hands it to the recharge page.
        mOnBillListener = new GiftListBillListener(this);
        sendGiftZipRunnable = () -> sendGiftZip(false);
        loadingViewTimeout = new Runnable() {
            @Override
            public void run() {
                if (mFullScreenLoading.getVisibility() == VISIBLE)
                    mFullScreenLoading.setVisibility(GONE);
            }
        };

        mContext = context;
        // Inflating with this view as the root attaches the layout here, so the findViewById calls
        // below search it.
        mContentView = inflate(context, R.layout.gss_res_gift_list_dialog_layout, this);
        lifecycleRegistry = new LifecycleRegistry(this);
        // While the registry is CREATED, LiveData treats the observers below as inactive and
        // delivers nothing. Once show moves the registry to STARTED, the latest value is delivered
        // at once.
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        mHandler = new Handler();
        ViewModelProvider.NewInstanceFactory instanceFactory = new ViewModelProvider.NewInstanceFactory();
        // Obtained from GSSLib.globalViewModelStore, so every lookup in that store returns the
        // same GiftDialogViewModel together with its cached data.
        giftDialogViewModel = new ViewModelProvider(GSSLib.globalViewModelStore, instanceFactory).get(GiftDialogViewModel.class);
        giftDialogViewModel.getGiftListMutableLiveData().observe(this, this::showGiftList);
        giftDialogViewModel.getPropertiesMutableLiveData().observe(this, this::showProperties);
        giftDialogViewModel.getSendGiftResultLiveData().observe(this, this::sendGiftResult);
        giftDialogViewModel.getBalanceLiveData().observe(this, this::showBalanceData);
        // initView must run before initData, because initAdapter uses mGiftView, mPropList and
        // mGiftListView created there.
        initView(context);
        initData();
    }

    protected void initView(Context context) {
        mRootView = findViewById(R.id.root_view);
        mComboCount = findViewById(R.id.combo_count);
        mLoadingView = findViewById(R.id.loading_view);
        mFullScreenLoading = findViewById(R.id.dialog_loading);
        // The empty click listener makes the overlay consume touches, so controls underneath
        // cannot be pressed while it shows.
        mFullScreenLoading.setOnClickListener(v -> {
        });
        mInsufficientDlg = findViewById(R.id.insuffficient_dlg);
        mInsufficientDlg.setInsufficientDialogListener(this);
        // initData, which runs right after initView, hides this loading view again.
        showLoadingView();
        mGiftTab = findViewById(R.id.gift_tab);//礼物tab
        mGiftTab.setText(getString("gss_res_gift_list_tab"));
        mPropTab = findViewById(R.id.prop_tab);//道具tab
        mPropTab.setText(getString("gss_res_bag_list_tab"));
        mTabViewPager = findViewById(R.id.gift_viewpager);
        gameComboBtn = findViewById(R.id.gcb_game_combo_btn);
        gameComboBtn.setGameComboListener(this);
        mSend = mContentView.findViewById(R.id.send_gift_btn);
        mExchangeDialog = findViewById(R.id.exchange_page);
        mRechargeDialog = findViewById(R.id.recharge_page);
        mRechargeDialog.setContentView(mContentView);
        mRechargeDialog.setOnBillListener(mOnBillListener);
        ((TextView) findViewById(R.id.send_gift_tv)).setText(getString("gss_res_send"));
        goldCount = findViewById(R.id.gold_diamond_count);
        silverCount = findViewById(R.id.gold_sub_diamond_count);

        //礼物玩法的礼物view
        mGiftView = new GiftPackedView(context);
        mGiftView.setLoadingLabel("GIFTS");
        mGiftView.setLoadingView();
        //道具的礼物view
        mPropList = new GiftPackedView(context);
        mPropList.setLoadingLabel("PROPS");
        mPropList.setLoadingView();
        mTabViews = new ArrayList<>();
        // The list order sets the page indexes: 0 is gifts and 1 is props.
        // setTabViewPagerCurrentItem, refreshTab and sendGift all rely on these indexes.
        mTabViews.add(0, mGiftView);
        mTabViews.add(1, mPropList);

        mGiftListView = mGiftView.getRecyclerView();
        ImageView goldIconImageView = findViewById(R.id.gold_diamond);
        ImageView silverIconImageView = findViewById(R.id.gold_sub_diamond);
        String coinsIcon = AuthCheckConfig.getInstance(context).getGoldIcon();
        String silverIcon = AuthCheckConfig.getInstance(context).getSilverIcon();
        // Remote currency icons are loaded only when configured. Otherwise the image views keep
        // the layout's own images, and the default icon is shown while loading or on error.
        if (!TextUtils.isEmpty(coinsIcon)) {
            Picasso.get()
                    .load(coinsIcon)
                    .fit()
                    .placeholder(R.drawable.gss_res_currency_default_icon)
                    .error(R.drawable.gss_res_currency_default_icon)
                    .into(goldIconImageView);
        }
        if (!TextUtils.isEmpty(silverIcon)) {
            Picasso.get().load(silverIcon)
                    .fit()
                    .placeholder(R.drawable.gss_res_currency_default_icon)
                    .error(R.drawable.gss_res_currency_default_icon)
                    .into(silverIconImageView);
        }

        mComboList = new GSSListPopupWindow(context);
        // Restores the closed-arrow icon whenever the popup closes, undoing the open-arrow icon
        // that showComboList sets. The drawable field is read when the listener runs, so it is
        // loaded by then.
        mComboList.setOnDismissListener(() -> mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowsDrawable, null));
        mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
        mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));
        initListener();
        rightArrowsDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_send_numberlist1, null);
        rightArrowsSelectDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.gss_resicon_send_numberlist2, null);

        mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowsDrawable, null);
    }

    private void showComboList(final Context context) {
        // Without loaded gift data or presets, tapping the count label does nothing.
        if (mGifts == null || mGifts.nums == null) {
            return;
        }
        mComboList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.gss_reslist_pop_window_bg));
        List<Long> comboIntList = new ArrayList<>();
        final List<Long> nums = mGifts.nums;
        // The -1 entry stands for a custom count and is added in front only when diyNum is set.
        if (mGifts.diyNum) comboIntList.add(-1L);
        comboIntList.addAll(nums);
        // The first preset (1 when there are none) is passed to the input box as its limit
        // argument.
        final int diyNum = nums.isEmpty() ? 1 : nums.get(0).intValue();
        ComboListPopupAdapter adapter = new ComboListPopupAdapter(context, comboIntList);
        adapter.setOnItemClickListener((item, position) -> {
            // Position 0 is the custom entry only when diyNum added it. Otherwise position 0 is
            // the first preset and its text is copied into the label.
            if (mGifts.diyNum && position == 0) {
                showInputBoxDialog(diyNum, DEFAULT_MAX_VALUE);
            } else {
                mComboCount.setText(item);
            }
            mComboList.dismiss();
        });
        // Preselects the first entry whose text is the current count text, or none (-1). For
        // example, with the list [-1, 1, 10] and the text "1", index 1 is chosen. With [10, 1]
        // it is index 1 too.
        int position = -1;
        for (int i = 0; i < comboIntList.size(); i++) {
            String label = String.valueOf(comboIntList.get(i));
            if (label.equals(mComboCount.getText().toString())) {
                position = i;
                break;
            }
        }
        adapter.updateSelectedPosition(position);
        mComboList.setAdapter(adapter);
        // The popup is made 10% wider than the label and shifted left by a quarter of its width.
        // For a 200 px label that gives 220 px at an offset of -50 px.
        mComboList.setWidth((int) (mComboCount.getWidth() * 1.1));
        mComboList.setHorizontalOffset(-mComboCount.getWidth() / 4);
        mComboList.setAnchorView(mComboCount);
        mComboList.setModal(false);
        mComboList.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mComboList.show();
        mComboCount.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowsSelectDrawable, null);
    }

    /**
     * 设置礼物和道具的切换
     *
     * @param tabIndex 0礼物  1道具
     */
    private void setTabViewPagerCurrentItem(int tabIndex) {
        if (mTabViewPager != null) {
            mTabViewPager.setCurrentItem(tabIndex, true);
        }

    }

    private void initListener() {
        // Tapping outside the content closes the panel. The empty listener on gift_list_container
        // consumes taps inside, so those taps never reach the root.
        mRootView.setOnClickListener(v -> {
            LoganHelper.w("IX_GiftListRootView_Click");
            dismiss();
        });
        mContentView.findViewById(R.id.gift_list_container)
                .setOnClickListener(v -> {
                });

        //礼物tab点击事件
        mGiftTab.setOnClickListener(v -> setTabViewPagerCurrentItem(0));

        //道具tab点击事件
        mPropTab.setOnClickListener(v -> setTabViewPagerCurrentItem(1));

        //礼物和道具发送事件
        mSend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
                // The tip function switch gates every send, here and in gameComboOnclick. When it
                // is off, only a toast is shown.
                if (!authCheckConfig.getTipFuncSwitch()) {
                    toastShort(getString("gss_res_send_gift_module"));
                    return;
                }
                BaseModel<BalanceBean> balanceBeanBaseModel = giftDialogViewModel.getBalanceLiveData().getValue();
                // A send requires a balance that has loaded successfully. Code -3 returns without
                // any message; no balance yet, or any other failure, shows the load-failed toast.
                if (balanceBeanBaseModel == null || !balanceBeanBaseModel.isSuccess()) {
                    if (balanceBeanBaseModel != null && balanceBeanBaseModel.getCode() == -3) return;
                    toastShort(getString("gss_res_load_balance_failed"));
                    return;
                }
                sendGift();

            }
        });
        mComboCount.setOnClickListener(v -> {
            if (mComboList.isShow()) {
                mComboList.dismiss();
            } else {
                showComboList(mContext);
            }
        });

        //viewpager
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mTabViews.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = mTabViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        mTabViewPager.setAdapter(mPagerAdapter);
        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setTabViewPagerCurrentItem(0);
        // At this point mAdapter is still null, so the count label starts hidden and sending
        // starts disabled until a gift list arrives.
        refreshTab(0);
        goldLayout = findViewById(R.id.gold_panel);
        goldLayout.setOnClickListener(v -> {
            //首先判断网络状态，网络不可用时提示用户
            if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
                LoganHelper.IXPlayerModuleReport("GiftListGifts", "error: network unavailable");
                return;
            }

            int mode = AuthCheckConfig.getInstance(getContext()).getGoldChargeMode();
            LoganHelper.IXPlayerModuleReport("GiftListGifts", "goldRecharge Click, mode = " + mode);
            // 直接调出RechargeDialog
            if (mode == 2) {
                mRechargeDialog.setVisibility(VISIBLE);
            } else {
                //弹出充值引导dialog
                showRechargeDialog();
            }
        });

        //下拉刷新     礼物view
        mGiftView.setOnRefreshListener(new GiftPackedView.OnRefreshListener() {

            @Override
            public void OnRefresh() {
                // The gift list is only re-requested when an OnSilverTaskListener has been set. The
                // prop list refresh has no such check.
                if (mOnSilverTaskListener != null) {
                    LoganHelper.IXPlayerModuleReport("GiftListGifts", "pulldownRefreshList");
                    mHandler.post(() -> {
                        if (giftDialogViewModel != null) {
                            giftDialogViewModel.requestGiftList(getContext());
                        }
                    });
                }
            }
        });
        //下拉刷新    道具view
        mPropList.setOnRefreshListener(new GiftPackedView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                mHandler.post(() -> {
                    LoganHelper.IXPlayerModuleReport("GiftListBag", "pulldownRefreshList");
                    if (giftDialogViewModel != null) {
                        giftDialogViewModel.requestProperties(getContext());
                    }
                });
            }
        });
        mExchangeDialog.setExchangeListener(new ExChangeDialog.OnExchangeListener() {
            @Override
            public void onExchange(Long gameBalance, Long silver) {
                // After an exchange, the balance is requested again so the labels and stored
                // values are refreshed through showBalanceData.
                giftDialogViewModel.requestBalanceData(getContext(), true);
            }

            @Override
            public void onShowSliverDialog() {
                if (mOnSilverTaskListener != null) {
                    mOnSilverTaskListener.showSliverTaskDialog();
                }
            }
        });
    }

    /**
     * Creates the guide dialog once with the configured image and reuses it afterwards. A call
     * while the dialog is already showing does nothing.
     */
    private void showRechargeDialog() {
        if (guideRechargeDialog == null) {
            String imagePath = AuthCheckConfig.getInstance(getContext())
                    .getCoinsGuideImg();
            guideRechargeDialog = new GuideRechargeDialog(getContext(), imagePath);
        }
        if (!guideRechargeDialog.isShowing()) {
            LoganHelper.IXPlayerModuleReport("GiftListGifts", "guideRechargeDialog");
            guideRechargeDialog.show();
        }
    }

    /**
     * Optional. While it is null, silver-task requests are ignored, and pulling to refresh the
     * gift list requests nothing.
     */
    OnSilverTaskListener mOnSilverTaskListener;

    public void setOnSilverTaskListener(OnSilverTaskListener onSilverTaskListener) {
        this.mOnSilverTaskListener = onSilverTaskListener;
    }

    /**
     * 切换礼物/道具tab时，更新tab的选中状态以及combo列表和发送按钮的状态
     *
     * @param position 0位礼物Tab，1位道具Tab。
     */
    private void refreshTab(int position) {
        //礼物tab刷新
        if (position == 0) {
            mGiftTab.setSelected(true);
            mPropTab.setSelected(false);
            if (mAdapter == null || mAdapter.getItemCount() == 0) {
                mComboCount.setVisibility(GONE);//礼物列表无法展示，combo列表隐藏
                mSend.setEnabled(false);//礼物列表无法展示，发送不可点
            } else {
                mComboCount.setVisibility(VISIBLE);//礼物列表有可展示项，combo列表显示
                mSend.setEnabled(true);//礼物列表有可展示项，发送可点
            }
        } else {
            //道具tab刷新
            mGiftTab.setSelected(false);
            mPropTab.setSelected(true);
            if (mPropAdapter == null || mPropAdapter.getItemCount() == 0) {
                mComboCount.setVisibility(GONE);//道具列表无法展示，combo列表隐藏
                mSend.setEnabled(false);//道具列表无法展示，发送不可点
            } else {
                mComboCount.setVisibility(VISIBLE);//道具列表有可展示项，combo列表显示
                mSend.setEnabled(true);//道具列表有可展示项，发送可点
            }
        }
        // A tab change cancels any running combo before items of the other tab can be sent.
        if (gameComboBtn.getVisibility() == VISIBLE && gameComboBtn.isRunning()) {
            gameComboBtn.cancelGameComboBtn();
        }
    }

    /**
     * Returns the gifts in giftIds order and skips ids that have no entry in giftsData. Returns
     * null when the cache or either collection is null. For example, ids [a, b, c] with data only
     * for a and c give [A, C].
     */
    public List<GiftBean> getGiftList(GiftListEntity cache) {
        List<GiftBean> giftList = new ArrayList<>();
        if (cache == null || cache.giftIds == null || cache.giftsData == null) {
            return null;
        }
        for (String id : cache.giftIds) {
            if (cache.giftsData.get(id) != null)
                giftList.add(cache.giftsData.get(id));
        }
        return giftList;
    }

    /**
     * Runs as the gift-list observer and is also called directly from show with a cached model. On
     * success with at least one id, it resets the count to the first preset and fills the adapter.
     * An empty result or a failure shows the error view, hides the count label and disables
     * sending.
     */
    private void showGiftList(BaseModel<GiftListEntity> model) {
        // Stops the pull-to-refresh spinner first, whatever the result.
        mGiftView.setSwipeRefresh(false);
        LogHelper.e(TAG, "GiftList updating ...");
        if (model.isSuccess()) {
            mGifts = model.getData();
            if (mGifts == null || mGifts.giftIds == null || mGifts.giftIds.size() == 0) {
                mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
                mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
                mComboCount.setVisibility(GONE);//礼物列表无法展示，combo列表隐藏
                mSend.setEnabled(false);//礼物列表无法展示，发送不可点
                return;
            }
            initComboCount();
            // getGiftList drops ids without data, so the adapter can receive fewer items than
            // giftIds holds.
            mAdapter.updateData(getGiftList(mGifts));
            mGiftView.setListView();
            mComboCount.setVisibility(VISIBLE);//礼物列表有可展示项，combo列表显示
            mSend.setEnabled(true);//礼物列表有可展示项，发送可点
        } else {
            String msg = model.getMessage();
            LogHelper.e(TAG, "getGifts() code: " + model.getCode() + ", message: " + msg);
            LoganHelper.w("FE_GiftList_GetFailure->code: " + model.getCode() + ", message: " + msg);
            if (!TextUtils.isEmpty(msg)) {
                toastShortDebugMode(msg.trim());
            }
            mComboCount.setVisibility(GONE);//礼物列表无法展示，combo列表隐藏
            mSend.setEnabled(false);//礼物列表无法展示，发送不可点
            mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
            mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
        }
    }

    /**
     * Sets the count label to the first preset in mGifts.nums. With no presets the label keeps its
     * current text. The gift adapter also calls this on every item click, so choosing a gift
     * resets the count.
     */
    private void initComboCount() {
        if (mComboCount != null && mGifts != null && mGifts.nums != null && mGifts.nums.size() > 0) {
            Long firstNum = mGifts.nums.get(0);
            mComboCount.setText(String.valueOf(firstNum));
        }
    }

    /**
     * 点击发送按钮，发送当前选中的礼物或道具。
     */
    private void sendGift() {
        LoganHelper.w("IX_GiftListSendBtn_Click");
        // The first check refuses a send with no stream id. Then the network, the RTM login and a
        // channel id of at least 1 must all pass before anything is charged.
        String channelStreamId = GSSLib.getStreamId();
        if (TextUtils.isEmpty(channelStreamId)) {
            toastShort(getString("gss_res_unable_to_give_gifts"));
            return;
        }

        //首先判断网络状态，网络不可用时提示用户，禁止用户发送礼物
        if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
            toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
            return;
        }

        // RTM未登录时，禁止用户发送礼物
        if (!GssRTMClient.getInstance().isLogin()) {
            LogHelper.e(TAG, "RTM login failure, can not send gift, please relogin");
            LoganHelper.w("IX_SendBtn_ClickCanNotSendGiftWhenLoginFailure");
            toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_can_not_send_gift_tip));
            return;
        }

        //底部礼物个数  数字
        String cachedCount = mComboCount.getText().toString().trim();
        // The count is parsed from the label text, which comes from initComboCount, the preset
        // popup or the input box.
        int intCount = Integer.parseInt(cachedCount);
        Long channelId = BehaviorControllerConfig.getInstance(mContext).getChannelId();
        // A channel id below 1 stops the send without any message.
        if (channelId < 1L) return;
        if (mTabViewPager.getCurrentItem() == 0) {
            //礼物tab
            GiftBean giftBean = mAdapter.getSelectGiftBean();
            if (giftBean != null) {
                // The view model returns a cost state. State 0 lets the send go on. Any other
                // state opens the insufficient dialog with the total gold; for example, 5 gold at
                // a count of 10 gives 50.
                int costState = giftDialogViewModel.sendGift(getContext(), giftBean, GSSLib.getStreamId(), intCount);
                SendBeanBody sendBeanBody;
                Long gold = giftBean.getGold();
                if (isCostSuccess(costState, (gold == null ? 0L : gold) * intCount)) {
                    Long comboCD = giftBean.getComboCD();
                    // Stage 1 is used for this initial send. sendGiftZip uses stage 2 for periodic
                    // batches and stage 3 for the last one. gameComboAnimatorEnd can also send
                    // stage 3 with a count of 0.
                    sendBeanBody = sendGift(channelId, giftBean.getId(), intCount, 1, false);
                    if (comboCD == null || comboCD == 0) return; // 礼物不启用combo功能，不展示连击礼物按钮
                    // The returned body is kept in the GiftDataBean, so later combo presses reuse
                    // its channel, item and count.
                    GiftDataBean giftDataBean = new GiftDataBean(giftBean, sendBeanBody);
                    //每次发需要更新礼物数量
                    comboPressCounts.put(giftDataBean, 1);
                    gameComboBtn.setTag(giftDataBean);
                    // The cooldown is multiplied by 1000 to get the animation duration; a cooldown
                    // of 3 gives 3000.
                    gameComboBtn.setAnimationDuration(comboCD * 1000);
                    gameComboBtn.showGameComboBtn(giftBean.getIcon());
                    // Starts the one-second batching loop that flushes presses queued by
                    // gameComboOnclick.
                    mHandler.postDelayed(sendGiftZipRunnable, SEND_GIFT_INTERVAL);
                }
            }
        } else {
            //道具tab
            PropertyEntity propertyBean = mPropAdapter.getSelectPropertyEntity();
            if (propertyBean != null) {
                // A false result from the view model shows the "not enough" toast and sends
                // nothing.
                if (!giftDialogViewModel.sendProperties(propertyBean, intCount)) {
                    toastShort(getString("gss_res_property_not_enough_string"));
                    return;
                } else {
                    SendBeanBody sendBeanBody = sendGift(channelId, propertyBean.getId(), intCount, 1, true);
                    Long propComboCD = propertyBean.getComboCD();
                    if (propComboCD == null || propComboCD == 0) return; // 道具不启用combo功能，不展示连击礼物按钮
                    GiftDataBean giftDataBean = new GiftDataBean(propertyBean, sendBeanBody);
                    //每次发需要更新礼物数量
                    comboPressCounts.put(giftDataBean, 1);

                    gameComboBtn.setTag(giftDataBean);
                    gameComboBtn.setAnimationDuration(propComboCD * 1000);
                    // The prop's icon is looked up in the gift data by the prop id, since a prop
                    // id matches a gift id.
                    gameComboBtn.showGameComboBtn(mGifts.giftsData.get(propertyBean.getId()).getIcon());
                    mHandler.postDelayed(sendGiftZipRunnable, SEND_GIFT_INTERVAL);//连点礼物未断（动画中途），进行打包发送
                }
            }
        }

    }

    /**
     * 请求礼物列表，初始化adapter，并隐藏loading
     */
    private void initData() {
        // The list result reaches showGiftList only after the lifecycle is started. initAdapter
        // below therefore still sees the earlier mGifts, normally null, and starts with an empty
        // gift adapter.
        giftDialogViewModel.requestGiftList(getContext());
        initAdapter();
        hideLoadingView();
    }

    /**
     * Returns true only for cost state 0. Any other state shows the insufficient dialog with that
     * state and cost; its buttons report back through confirmBtnClick and cancelBtnClick.
     */
    private boolean isCostSuccess(int costState, Long cost) {
        if (costState == 0) return true;
        mInsufficientDlg.show(costState, cost);
        return false;
    }

    /**
     * Builds a request body with the current stream id and a millisecond timestamp and sends it
     * through the view model as a prop or a gift request. It returns the body so the combo logic
     * can keep it and reuse it.
     */
    private SendBeanBody sendGift(Long channelId, String giftId, long num, int stage, boolean isProperty) {
        SendBeanBody sendBeanBody = new SendBeanBody();
        sendBeanBody.setChannelID(channelId);
        sendBeanBody.setGiftID(giftId);
        sendBeanBody.setNum(num);
        sendBeanBody.setStage(stage);
        sendBeanBody.setStreamerID(GSSLib.getStreamId());
        sendBeanBody.setT(System.currentTimeMillis());
        if (isProperty) {
            giftDialogViewModel.sendPropertiesRequest(getContext(), sendBeanBody);
        } else {
            giftDialogViewModel.sendGiftRequest(getContext(), sendBeanBody);
        }
        return sendBeanBody;
    }

    /**
     * 发礼物的结果响应回调
     */
    private void sendGiftResult(BaseModel<SendGiftBean> model) {
        if (model.isSuccess()) {
            SendGiftBean sendGiftBean = model.getData();
            if (sendGiftBean == null) {
                LogHelper.e(TAG, "sendGift() SendGiftBean is null");
                LoganHelper.w("FE_SendGift_SendGiftBeanIsNull");
                toastShortDebugMode(mContext.getApplicationContext().getResources().getString(R.string.gss_res_data_is_null));
                return;
            }
            Long balance = sendGiftBean.getGold();
            LogHelper.e(TAG, "sendGift() balance: " + balance);
            LoganHelper.w("FE_SendGift_SendSuccessfully");
        } else {
            String msg = model.getMessage();
            LogHelper.e(TAG, "sendGift() code: " + model.getCode() + ", message: " + msg);
            LoganHelper.w("FE_SendGift_SendFailure->code: " + model.getCode() + ", message: " + msg);
            if (!TextUtils.isEmpty(msg)) {
                toastShort(msg);
            }
        }
    }

    /**
     * On success it fills the gold and silver labels and keeps the game balance, silver count and
     * exchange maximum for the exchange dialog. On failure both labels show "-".
     */
    private void showBalanceData(BaseModel<BalanceBean> model) {
        if (model.isSuccess()) {
            BalanceBean balanceBean = model.getData();
            if (balanceBean == null) {
                LogHelper.e(TAG, "GetBalance BalanceBean is null");
                LoganHelper.w("FE_GetBalance_Null");
                toastShortDebugMode(mContext.getApplicationContext().getResources().getString(R.string.gss_res_data_is_null));
                return;
            }


            //个人游戏币和金币的显示赋值
            mGameBalance = balanceBean.getGameBalance();
            mSilverCount = balanceBean.getSilver();
            mSilverMax = balanceBean.getSilverExchangeMax();
            goldCount.setText(String.valueOf(balanceBean.getGold()));
            silverCount.setText(String.valueOf(balanceBean.getSilver()));

            // The silver panel listener is set again on every successful balance, so its lambda
            // always captures the latest balanceBean. Until the first success, silverPanelLayout
            // is null and the panel has no listener.
            silverPanelLayout = findViewById(R.id.silver_panel);
            silverPanelLayout.setOnClickListener(v -> {
                // 检测网络状态，如果网络不可用就toast提示
                if (!NetworkUtils.isNetworkAvaialble(mContext, false)) {
                    toastShort(mContext.getApplicationContext().getResources().getString(R.string.gss_res_network_error));
                    return;
                }
                AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(getContext());
                // With silver exchange switched on, the exchange dialog opens with the stored
                // limits and balances. Otherwise the silver-task listener, if one is set, is asked
                // to show its dialog.
                if (authCheckConfig.getSilverExSwitch()) {
                    mExchangeDialog.setConfiguation(mSilverMax.intValue(), mGameBalance, balanceBean.getSilverExchangeSrc(), balanceBean.getSilverExchangeDest());
                    mExchangeDialog.setGameBalace(mGameBalance, mSilverCount);
                    mExchangeDialog.show();
                } else {
                    if (mOnSilverTaskListener != null) {
                        mOnSilverTaskListener.showSliverTaskDialog();
                    }
                }
            });
        } else {
            goldCount.setText("-");
            silverCount.setText("-");
            toastShortDebugMode(model.getMessage());
        }
    }

    /**
     * Builds the prop list from owned items that also exist in the gift data and have a count of
     * at least 1. Name, icon and combo cooldown come from the matching GiftBean. For example,
     * owned [x:2, y:0, z:3] with gift data only for x and y yields [x:2]. Without mGifts, or on
     * failure, the error view is shown.
     */
    private void showProperties(BaseModel<PropertiesBean> model) {
        mPropList.setSwipeRefresh(false);
        if (model.isSuccess() && mGifts != null) {
            if (model.getData() == null || model.getData().getProperties() == null || model.getData().getProperties().size() <= 0) {
                mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
                mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));
                return;
            }
            List<PropertyEntity> mListProperties = new ArrayList<>();
            for (PropertiesBean.PropertyBean bean : model.getData().getProperties()) {
                //礼物数据中没有的道具不显示
                if (mGifts.giftsData == null || mGifts.giftsData.get(bean.getGiftID()) == null) continue;
                Long count = bean.getNum();
                if (count != null && count >= 1) {
                    PropertyEntity entity = new PropertyEntity();
                    entity.setCount(count);
                    entity.setId(bean.getGiftID());
                    GiftBean giftBean = mGifts.giftsData.get(bean.getGiftID());
                    entity.setName(giftBean.getName().getString());
                    entity.setUrl(giftBean.getIcon());
                    entity.setComboCD(giftBean.getComboCD());
                    mListProperties.add(entity);
                }
            }
            mPropAdapter.updateData(mListProperties);
            //道具列表为0时，说明空空如也，展示无数据
            if (mListProperties.size() == 0) {
                mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
                mPropList.setLableText(getString("gss_res_prop_list_req_empty_label"));

                // refreshTab runs here only when the list came out empty while the prop tab is
                // showing, so the send button is disabled right away.
                if (mTabViewPager != null && mTabViewPager.getCurrentItem() == 1)
                    refreshTab(1);
            } else {
                mPropList.setListView();
            }
        } else {
            mPropList.setErrorView();
        }
    }

    private void toastShort(String msg) {
        // Posting to the handler lets callers on any thread show a toast; the toast appears on the
        // handler's thread.
        mHandler.post(() -> ToastUtils.toastShort(mContext, msg));
    }

    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }

    private void initAdapter() {
        // Gift data is normally not loaded yet at this point, so the gift adapter usually starts
        // empty and showGiftList fills it later.
        if (mGifts == null || getGiftList(mGifts) == null || getGiftList(mGifts).size() == 0) {
            mGiftView.setEmptyView(R.drawable.gss_resicon_gift_lift_item_empty);
            mGiftView.setLableText(getString("gss_res_gift_list_req_error_label"));
            mAdapter = new GiftListAdapter(mContext, null);
        } else {
            mAdapter = new GiftListAdapter(mContext, getGiftList(mGifts));
            mGiftView.setListView();
        }
        // Choosing a gift resets the count to the first preset.
        mAdapter.setOnItemClickListener((giftPos, giftBean) -> initComboCount());
        mPropAdapter = new PropertyListAdapter(mContext);
        mGiftListView.setAdapter(mAdapter);
        setRecycylerViewParams(mGiftListView);
        mPropList.getRecyclerView().setAdapter(mPropAdapter);
        setRecycylerViewParams(mPropList.getRecyclerView());
    }

    /**
     * Sets up a four-column grid with 4 dp spacing and turns off the change cross-fade on item
     * updates. Each call adds another item decoration, so it runs once per list, as initAdapter
     * does.
     */
    private void setRecycylerViewParams(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        int space = Utils.dp2px(mContext, 4.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, space));
    }


    @Override
    public void gameComboOnclick() {
        Object object = gameComboBtn.getTag();
        AuthCheckConfig authCheckConfig = AuthCheckConfig.getInstance(mContext);
        if (!authCheckConfig.getTipFuncSwitch()) {
            toastShort(getString("gss_res_send_gift_module"));
            gameComboBtn.cancelGameComboBtn();
            return;
        }
        if (!(object instanceof GiftDataBean)) return;
        GiftDataBean giftDataBean = (GiftDataBean) object;
        // A missing or null entry counts as 0. Since the initial send stores 1, the first tap here
        // gives 2.
        int currentGiftNum = comboPressCounts.containsKey(giftDataBean) ? comboPressCounts.get(giftDataBean) == null ? 0 : comboPressCounts.get(giftDataBean) : 0;
        ++currentGiftNum;
        // Every press repeats the initial send's count; for example 10 items each time. The number
        // shown on the button counts presses, not items.
        Long sendSingleGiftNum = giftDataBean.getSendBeanBody().getNum();
        GiftBean giftBean = giftDataBean.getGiftBean();
        if (giftBean != null) {
            int costState = giftDialogViewModel.sendGift(getContext(), giftBean, GSSLib.getStreamId(), sendSingleGiftNum);
            Long gold = giftBean.getGold();
            gold = gold == null ? 0 : gold * sendSingleGiftNum;
            if (!isCostSuccess(costState, gold)) {
                // State 2 keeps the combo running. confirmBtnClick with type 2 then retries
                // through this method while the button still runs.
                if (costState != 2) gameComboBtn.cancelGameComboBtn();
                return;
            }
        } else {
            PropertyEntity propertyBean = giftDataBean.getPropertyBean();
            if (!giftDialogViewModel.sendProperties(propertyBean, sendSingleGiftNum)) {
                gameComboBtn.cancelGameComboBtn();
                mPropList.setEmptyView(R.drawable.gss_respic_props_empty);
                return;
            }
        }

        // Only presses that passed the cost or quantity check are queued and counted.
        pendingComboPresses.add(giftDataBean);
        comboPressCounts.put(giftDataBean, currentGiftNum);
        gameComboBtn.showGiftCount(currentGiftNum);
    }

    /**
     * 在gameComboBtn的动画结束时执行，调用sendGiftZip(true)发送剩下的礼物，
     * 并清空sendBeanBodyArrayList和comboGiftList。
     */
    @Override
    public void gameComboAnimatorEnd() {
        //按钮连击结束后，通知服务端
        // 连击数据已全部发送时，单独发送连击结束的请求
        if (pendingComboPresses.isEmpty()) {
            Object object = gameComboBtn.getTag();
            if (object instanceof GiftDataBean) {
                GiftDataBean giftDataBean = (GiftDataBean) object;
                Integer giftNum = comboPressCounts.get(giftDataBean);
                if (giftNum != null && giftNum > 1) {
                    SendBeanBody sendBeanBody = giftDataBean.getSendBeanBody();
                    sendBeanBody.setNum(0L);
                    sendBeanBody.setStage(3);
                    if (giftDataBean.getGiftBean() == null) {
                        giftDialogViewModel.sendPropertiesRequest(getContext(), sendBeanBody);
                    } else giftDialogViewModel.sendGiftRequest(getContext(), sendBeanBody);
                }
            }
        }
        // Flushes any pending presses as a stage-3 batch and stops the loop. The clears below then
        // reset the combo state for the next send.
        sendGiftZip(true);
        pendingComboPresses.clear();
        comboPressCounts.clear();
    }

    /**
     * Drains pendingComboPresses into at most one gift request and one prop request, summing each
     * body's count. Stage is 2 for a periodic flush and 3 at the end; for example, three gift
     * presses of 10 become one request of 30. With false, it reposts itself one interval later
     * even when nothing is pending, so the loop runs until a true call removes it.
     */
    private void sendGiftZip(boolean buttonClickIsEnd) {
        if (buttonClickIsEnd) {
            mHandler.removeCallbacks(sendGiftZipRunnable);
        } else {
            mHandler.postDelayed(sendGiftZipRunnable, SEND_GIFT_INTERVAL);
        }

        if (pendingComboPresses.isEmpty()) {
            return;
        }
        // A snapshot is taken and the queue cleared before sending, so no press is sent twice.
        ArrayList<GiftDataBean> needUploadInfoList = new ArrayList<>(pendingComboPresses);
        pendingComboPresses.clear();
        SendBeanBody giftSendBeanBody = null, propsSendBeanBody = null;
        Long giftNum = 0L, propsNum = 0L;

        // Channel and item id come from the last body of each kind in the snapshot.
        for (GiftDataBean giftDataBean : needUploadInfoList) {
            SendBeanBody tmpSendBeanBody = giftDataBean.getSendBeanBody();
            if (giftDataBean.getGiftBean() == null) {
                propsSendBeanBody = tmpSendBeanBody;
                propsNum += tmpSendBeanBody.getNum();
            } else {
                giftSendBeanBody = tmpSendBeanBody;
                giftNum += tmpSendBeanBody.getNum();
            }
        }
        if (giftSendBeanBody != null)
            sendGift(giftSendBeanBody.getChannelID(), giftSendBeanBody.getGiftID(), giftNum, buttonClickIsEnd ? 3 : 2, false);
        if (propsSendBeanBody != null)
            sendGift(propsSendBeanBody.getChannelID(), propsSendBeanBody.getGiftID(), propsNum, buttonClickIsEnd ? 3 : 2, true);
    }

    /**
     * Dismiss GiftListDialog.
     */
    public void dismiss() {
        // The view is hidden before the slide-out animation starts, and root clicks are blocked
        // while it runs. When the animation ends, any open exchange, recharge or insufficient page
        // is closed and a running combo is cancelled.
        setVisibility(GONE);
        Animation toRight = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_out_to_right);
        toRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRootView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.setClickable(true);
                if (mExchangeDialog != null && mExchangeDialog.getVisibility() == VISIBLE)
                    mExchangeDialog.dismiss();
                if (mRechargeDialog != null && mRechargeDialog.getVisibility() == VISIBLE) {
                    mRechargeDialog.release();
                    mRechargeDialog.setVisibility(GONE);
                }
                if (mInsufficientDlg != null && mInsufficientDlg.getVisibility() == VISIBLE) {
                    mInsufficientDlg.setVisibility(GONE);
                }
                if (gameComboBtn.isRunning()) {
                    gameComboBtn.cancelGameComboBtn();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(toRight);
    }

    /**
     * Creates the number input dialog once and reuses it, so later calls keep the first limit and
     * max values. Confirming a non-empty text sets it as the count label. Input beyond the maximum
     * is replaced with DEFAULT_MAX_VALUE and a toast. Dismissing the dialog clears its text.
     */
    private void showInputBoxDialog(int limit, int maxlen) {
        if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) return;

        if (mInputBoxDialog == null) {
            mInputBoxDialog = new InputBoxDialog(mContext, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, limit, maxlen, new InputBoxDialog.BeyondCallback() {
                @Override
                public void OnBeyond() {
                    mInputBoxDialog.setInputText(String.valueOf(DEFAULT_MAX_VALUE));
                    ToastUtils.toastShort(mContext, getString("gss_res_gift_beyond_max_alert"));
                }
            });

            mInputBoxDialog.setOnSendClickListener(v -> {
                if (mInputBoxDialog == null) return;
                final String txt = mInputBoxDialog.getInputText();
                if (!TextUtils.isEmpty(txt)) {
                    mComboCount.setText(txt);
                    mInputBoxDialog.dismiss();
                }
            });

            mInputBoxDialog.setOnDismissListener(dialog -> {
                if (mInputBoxDialog != null) mInputBoxDialog.clearInput();
            });

            // Releasing the back key closes the dialog and consumes the event. Other keys are left
            // to the default handling.
            mInputBoxDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mInputBoxDialog != null && mInputBoxDialog.isShowing()) {
                        mInputBoxDialog.dismiss();
                        return true;
                    }
                }
                return false;
            });
            mInputBoxDialog.initEditText(getString("gss_gift_input_dlg_confirm"), getString("gss_gift_input_dlg_hint"));
        }
        mInputBoxDialog.show();
    }


    /**
     * 实现不足弹窗的确认按钮点击事件 回调
     *
     * @param balanceType 4或3：打开金币充值
     *                    2：重新发送礼物
     *                    1：打开小金币面板
     */
    @Override
    public void confirmBtnClick(int balanceType, boolean isRecharge) {
        if (balanceType == 4 || balanceType == 3) {
            // Reuses the gold panel's click handling, including its network check and charge mode.
            goldLayout.performClick();
        } else if (balanceType == 2) {
            // Before the send is repeated, the current stream id is added to the view model. The
            // repeat goes through gameComboOnclick when the combo button still runs, and through a
            // full sendGift otherwise.
            giftDialogViewModel.addStreamId(GSSLib.getStreamId());
            if (gameComboBtn.isRunning()) gameComboOnclick();
            else sendGift();
        } else if (balanceType == 1) {
            silverPanelLayout.performClick();
        }

    }

    /**
     * 实现不足弹窗的取消按钮点击事件 回调
     *
     * @param balanceType 为4或2时打开小金币面板
     */
    @Override
    public void cancelBtnClick(int balanceType) {
        // Reuses the silver panel's click handling, so the panel listener must already be set by a
        // successful balance.
        if (balanceType == 4 || balanceType == 2) silverPanelLayout.performClick();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Called with the billing result. It hides the loading overlay, then on a worker thread
     * reports the stored order id and the product id; pId is used, or the stored one when pId is
     * empty. The result code goes in as the reason; "0" maps to SUCCESS and anything else to
     * FAILED. PaymentCallback only logs the answer.
     */
    public void setBillResult(final String billResultCode, String msg, String pId) {
        mOnBillListener.afterBilling();
        LoganHelper.w("setBillResult:: code = " + billResultCode
                + ", msg = " + msg
                + ", productId = " + (TextUtils.isEmpty(pId) ? mProductId : pId));
        ThreadPool.runOnWorker(() -> {
            PayCallbackBody payCallbackBody = new PayCallbackBody();
            payCallbackBody.setOrderID(mOrderId);
            if (!TextUtils.isEmpty(pId)) payCallbackBody.setPayID(pId);
            else payCallbackBody.setPayID(mProductId);
            payCallbackBody.setReason(billResultCode);
            // billResultCode must be non-null, since equals is called on it.
            payCallbackBody.setStatus(billResultCode.equals("0") ? "SUCCESS" : "FAILED");
            RequestClient.getApi(AuthApi.class, mContext).paymentCallback(GSSLib.getAccessToken(), payCallbackBody).enqueue(new PaymentCallback(this));
        });
    }

    public void updateBalance() {
        giftDialogViewModel.requestBalanceData(getContext(), false);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        LoganHelper.IXPlayerModuleReport("GiftListGifts", "show");
        // Moving to STARTED makes the constructor's observers active, so they receive any values
        // held since creation.
        if (lifecycleRegistry.getCurrentState() != Lifecycle.State.STARTED) {
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        }

        setVisibility(VISIBLE);
        Animation toLeft = AnimationUtils.loadAnimation(getContext(), R.anim.gss_res_in_from_right);
        toLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRootView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRootView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(toLeft);
        // 每次进来礼物列表都请求一下余额，然后显示
        giftDialogViewModel.requestBalanceData(getContext(), true);
        giftDialogViewModel.requestProperties(getContext());
        // A cached successful list is shown directly. Otherwise a new request's result arrives
        // through the observer.
        BaseModel<GiftListEntity> baseModel = giftDialogViewModel.getGiftListLiveDataCache().getValue();
        if (baseModel != null && baseModel.isSuccess()) {
            showGiftList(baseModel);
        } else {
            giftDialogViewModel.requestGiftList(getContext());
        }

        // Only when another tab was showing does it switch back to the gift tab and refresh the
        // tab state.
        if (mTabViewPager != null && mTabViewPager.getCurrentItem() != 0) {
            mTabViewPager.setCurrentItem(0);
            refreshTab(0);
        }
    }

    public interface OnSilverTaskListener {
        void showSliverTaskDialog();
    }


    /**
     * The listener instance is built in the constructor and handed to the recharge page in
     * initView.
     */
    public interface OnBillListener {
        void beforeBilling(String prodId);

        void afterBilling();
    }


    private void toastShortDebugMode(String msg) {
        // Intentionally does nothing.
    }

    /**
     * Looks texts up by key through LanguageUtils rather than Android resources. It is
     * package-private, so the billing callbacks use it too.
     */
    final String getString(String id) {
        return LanguageUtils.getInstance().getString(id);
    }

    /**
     * Once the owner is DESTROYED, LiveData removes the observers registered in the constructor,
     * and this view receives no further updates.
     */
    public void release() {
        dismiss();
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }
}
