/*
 * Holds up to three timed gift items in a ViewPager with a row of page dots and an automatic
 * carousel. appendRewardBean adds a GiftGrabItemView while below the limit and otherwise replaces
 * the last one; each add or removal rebuilds the dots, notifies the adapter and reschedules the
 * carousel. The adapter's DataSetObserver and the page-change listener restart the visible item's
 * animation and move the dot highlight. An item's claim or close callback removes the item on the
 * current page, or resets the whole view when it is the only one, and a claim with network reaches
 * onClaimClick. The carousel advances every 8 s unless a user release happened within the last 7.5
 * s.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.GiftGrabPagerAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.RewardBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GiftGrabPageView extends LinearLayout {

    private ViewPager mGiftGrabViewPager;
    private List<GiftGrabItemView> mGiftGrabItemViews;
    private List<View> mGiftGrabDotViews;
    private LinearLayout mGiftGrabDotsContainer;
    private GiftGrabPagerAdapter mGiftGrabPagerAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Carousel period in ms; mWheelRunnable allows an advance only when more than 7 500 ms (this
     * minus 500) have passed since mReleaseTime.
     */
    private static final int WHEEL_INTERVAL_TIME = 8 * 1000;
    /**
     * Time of the last user release or automatic advance, in System.currentTimeMillis() ms;
     * starting at 0 makes the first check always pass.
     */
    private long mReleaseTime = 0L;
    /**
     * True while the user drags the pager; an advance that falls during a drag is skipped, but the
     * time and schedule still update.
     */
    private boolean mIsScrolling;
    /**
     * Once this many items exist, a new reward replaces the last item instead of being added.
     */
    private static final int GIFT_GRAB_MAX_COUNT = 3;

    /**
     * onClaimClick gets the claimed reward id and channel only when the network is available;
     * otherwise toast gets the localized network-error text.
     */
    public interface OnGrabPageClickListener {
        void onClaimClick(String rewardId, Long channelId);

        void toast(String str);
    }

    private OnGrabPageClickListener mOnGrabPageClickListener;

    public GiftGrabPageView(Context context) {
        super(context);
        initView();
    }

    public GiftGrabPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftGrabPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.gss_res_gift_grab_page_layout, this);
        mGiftGrabViewPager = findViewById(R.id.gift_grab_viewpager);
        mGiftGrabDotsContainer = findViewById(R.id.gift_grab_dots_container_layout);
        initGiftGrabContainer();
    }

    /**
     * delay is in seconds (GiftGrabItemView multiplies it by 1000); validTime is only stored on
     * the bean.
     */
    private RewardBean newRewardBean(String rewardID, String rewardName, String rewardIcon, long delay, long validTime, long channelId) {
        RewardBean rewardBean = new RewardBean();
        rewardBean.setRewardID(rewardID);
        rewardBean.setRewardName(rewardName);
        rewardBean.setRewardIcon(rewardIcon);
        rewardBean.setDelay(delay);
        rewardBean.setValidTime(validTime);
        rewardBean.setChannelId(channelId);
        return rewardBean;
    }

    /**
     * Example: with items A and B, appending C gives three pages and three dots; appending D
     * afterwards drops C and adds D at the end.
     */
    public void appendRewardBean(String rewardID, String rewardName, String rewardIcon, long delay, long validTime, long channelId) {
        setVisibility(VISIBLE);
        int currentSize = mGiftGrabItemViews.size();
        RewardBean rewardBean = newRewardBean(rewardID, rewardName, rewardIcon, delay, validTime, channelId);
        if (currentSize < GIFT_GRAB_MAX_COUNT) {
            GiftGrabItemView itemView = new GiftGrabItemView(getContext());
            itemView.startTimer(rewardBean);
            itemView.setOnGrabItemClickListener(onGrabItemClickListener);
            mGiftGrabItemViews.add(itemView);
            generateDotView();
            mGiftGrabPagerAdapter.notifyDataSetChanged();
            postWheelDelayRunnable();
        } else {
            updateGiftGrabPager(rewardBean);
        }
    }

    /**
     * Always records the time and reschedules, so an advance skipped during a drag happens one
     * full period later.
     */
    private final Runnable mWheelHandleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsScrolling) {
                updateGiftGrabSelectedItem();
            }
            mReleaseTime = System.currentTimeMillis();
            postWheelDelayRunnable();
        }
    };

    /**
     * Example: posted at t = 0 and a drag released at t = 5 s; at t = 8 s only 3 s have passed, so
     * it reschedules for t = 16 s, where 11 s exceed 7.5 s and the advance is posted. A null
     * handler while detached ends the loop.
     */
    private final Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            final Handler handler = getHandler();
            if (handler == null) {
                return;
            }
            if ((System.currentTimeMillis() - mReleaseTime) > (WHEEL_INTERVAL_TIME - 500)) {
                handler.post(mWheelHandleRunnable);
            } else {
                GiftGrabPageView.this.postWheelDelayRunnable();
            }
        }
    };

    private void postWheelDelayRunnable() {

        // The pager's child count stands for the page count; with one page or none there is
        // nothing to rotate and no callback is posted.
        if (mGiftGrabViewPager.getChildCount() <= 1) {
            return;
        }

        final Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        // Removing first keeps a single pending mWheelRunnable, so repeated appends push the next
        // check back to a full 8 s after the latest call.
        handler.removeCallbacks(mWheelRunnable);
        handler.postDelayed(mWheelRunnable, WHEEL_INTERVAL_TIME);
    }

    private void updateGiftGrabSelectedItem() {
        int position = mGiftGrabViewPager.getCurrentItem();
        // Wraps from the last child back to 0: with three pages the order is 0, 1, 2, 0.
        if (position < (mGiftGrabViewPager.getChildCount() - 1)) {
            position++;
        } else {
            position = 0;
        }
        mGiftGrabViewPager.setCurrentItem(position);
    }

    private void updateDotView(int position) {
        // With no dots (fewer than two items) the method returns without touching the container's
        // visibility.
        if (mGiftGrabDotViews != null && mGiftGrabDotViews.size() > 0) {
            for (int i = 0; i < mGiftGrabDotViews.size(); i++) {
                mGiftGrabDotViews.get(i).setBackground(null);
                if (position == i) {
                    mGiftGrabDotViews.get(i).setBackgroundResource(R.drawable.gss_res_gift_grab_dot_selected_bg);
                } else {
                    mGiftGrabDotViews.get(i).setBackgroundResource(R.drawable.gss_res_gift_grab_dot_normal_bg);
                }
            }
            // INVISIBLE keeps the dots row's space even when it shows nothing.
            if (mGiftGrabDotViews.size() <= 1) {
                mGiftGrabDotsContainer.setVisibility(INVISIBLE);
            } else {
                mGiftGrabDotsContainer.setVisibility(VISIBLE);
            }
        }
    }

    private void generateDotView() {
        if (mGiftGrabDotViews == null) {
            mGiftGrabDotViews = new ArrayList<>();
        } else {
            mGiftGrabDotViews.clear();
        }
        mGiftGrabDotsContainer.removeAllViews();
        // Fewer than two items get no dots; the list and the container are left empty.
        if (mGiftGrabItemViews.size() < 2) {
            return;
        }
        // Each dot is 2 dp square; the margins of 6 are raw pixels, not dp.
        int width = Utils.dp2px(getContext(), 2);
        LayoutParams layoutParams = new LayoutParams(width, width);
        layoutParams.setMargins(6, 0, 6, 0);
        // Dots start unselected; the highlight is set later by updateDotView from onPageSelected
        // or the data-set observer.
        for (int i = 0; i < mGiftGrabItemViews.size(); i++) {
            ImageView dotView = new ImageView(getContext());
            dotView.setLayoutParams(layoutParams);
            dotView.setBackground(null);
            dotView.setBackgroundResource(R.drawable.gss_res_gift_grab_dot_normal_bg);
            mGiftGrabDotViews.add(dotView);
            mGiftGrabDotsContainer.addView(dotView);
        }
    }

    private void initGiftGrabContainer() {
        if (mGiftGrabItemViews == null) {
            mGiftGrabItemViews = new ArrayList<>();
        }
        if (mGiftGrabPagerAdapter == null) {
            // Registered before the adapter is set, so every notifyDataSetChanged in this class
            // runs onChanged.
            mGiftGrabPagerAdapter = new GiftGrabPagerAdapter(mGiftGrabItemViews);
            mGiftGrabPagerAdapter.registerDataSetObserver(dataSetObserver);
            mGiftGrabViewPager.setAdapter(mGiftGrabPagerAdapter);
            mGiftGrabViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mGiftGrabViewPager.setCurrentItem(0);
            // A limit of 2 on each side keeps all of at most three pages instantiated, which the
            // child-count checks in the carousel rely on.
            mGiftGrabViewPager.setOffscreenPageLimit(2);
        }
        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Guards against a position past the list end after removals; the newly shown
                    // item's spin is restarted.
                    if (mGiftGrabItemViews != null && mGiftGrabItemViews.size() > position) {
                        mGiftGrabItemViews.get(position).restartAnimation();
                    }
                    updateDotView(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging returns early so the flag stays set; settling and idle both clear
                    // it, and idle also stamps the release time that delays the next carousel
                    // advance.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mIsScrolling = true;
                        return;
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mReleaseTime = System.currentTimeMillis();
                    }
                    mIsScrolling = false;
                }
            };
        }
        mGiftGrabViewPager.addOnPageChangeListener(mOnPageChangeListener);
        generateDotView();
        // With no items yet there are no dots, so this call changes nothing until items arrive.
        updateDotView(0);
    }

    private final GiftGrabItemView.OnGrabItemClickListener onGrabItemClickListener = new GiftGrabItemView.OnGrabItemClickListener() {
        @Override
        public void onClick(RewardBean rewardBean, boolean isClose) {
            String itemId = rewardBean.getRewardID();
            LoganHelper.IXPlayerModuleReport("RewardSelected", "OpenReward " + " rewardID:" + itemId);
            // isClose true means the close button, false a claim after the countdown.
            clickOnTimingGift(itemId, rewardBean.getChannelId(), isClose);
        }

        @Override
        public void onFinish(GiftGrabItemView giftGrabItemView) {
            // Refreshing the adapter when a countdown ends runs onChanged, which can move the
            // pager back to page 0.
            if (null != mGiftGrabPagerAdapter) {
                mGiftGrabPagerAdapter.notifyDataSetChanged();
            }
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Example: three items with page 2 showing jump to page 0, whose onPageSelected
            // restarts the spin and moves the dot; with one item, or already on page 0 where
            // setCurrentItem would select nothing new, the current item is restarted and dot 0
            // highlighted here.
            final int itemSize = mGiftGrabItemViews.size();
            final int currentItem = mGiftGrabViewPager.getCurrentItem();
            if (itemSize > 0) {
                if (itemSize > 1 && currentItem != 0) {
                    mGiftGrabViewPager.setCurrentItem(0);
                } else {
                    final GiftGrabItemView itemView = mGiftGrabItemViews.get(currentItem);
                    itemView.restartAnimation();
                    updateDotView(0);
                }
            }
        }
    };

    private void updateGiftGrabPager(RewardBean rewardBean) {
        if (mGiftGrabItemViews == null) {
            return;
        }
        List<RewardBean> midBeans = new ArrayList<>();
        int currentSize = mGiftGrabItemViews.size();
        // Only reached with the list full, so currentSize - 1 is the last index; that item's timer
        // is stopped before the view is dropped.
        GiftGrabItemView cancelView = mGiftGrabItemViews.remove(currentSize - 1);
        cancelView.stopTimer();
        for (GiftGrabItemView itemView : mGiftGrabItemViews) {
            RewardBean bean = itemView.getRewardBean();
            if (bean != null) {
                midBeans.add(bean);
            }
        }
        // The replacement goes to the end, the index the removed item had.
        GiftGrabItemView giftGrabItemView = new GiftGrabItemView(getContext());
        giftGrabItemView.startTimer(rewardBean);
        giftGrabItemView.setOnGrabItemClickListener(onGrabItemClickListener);
        mGiftGrabItemViews.add(giftGrabItemView);
        generateDotView();
        mGiftGrabPagerAdapter.notifyDataSetChanged();
        postWheelDelayRunnable();
    }

    private void clickOnTimingGift(String itemId, Long channelId, boolean isClose) {
        // An empty list, as after resetGiftGrab, makes the click do nothing, not even a claim.
        if (mGiftGrabItemViews != null && mGiftGrabItemViews.size() > 0) {
            // A single item resets the whole view (timers stopped, list cleared, hidden, carousel
            // cancelled) instead of being removed alone.
            if (mGiftGrabItemViews.size() <= 1) {
                resetGiftGrab();
            } else {
                // Removes the item on the pager's current page rather than looking up itemId; its
                // timer is stopped before removal.
                int currentItem = mGiftGrabViewPager.getCurrentItem();
                GiftGrabItemView itemView = mGiftGrabItemViews.get(currentItem);
                itemView.stopTimer();
                mGiftGrabItemViews.remove(currentItem);
                generateDotView();
                mGiftGrabPagerAdapter.notifyDataSetChanged();
                setVisibility(VISIBLE);
                postWheelDelayRunnable();
            }
            // Removal has already happened, so a claim without network still drops the item; only
            // the toast is sent and onClaimClick is skipped.
            if (!isClose) {
                if (!NetworkUtils.isNetworkAvaialble(getContext())) {
                    if (null != mOnGrabPageClickListener) {
                        mOnGrabPageClickListener.toast(LanguageUtils.getInstance().getString("gss_res_network_error"));
                    }
                    return;
                }
                if (null != mOnGrabPageClickListener) {
                    mOnGrabPageClickListener.onClaimClick(itemId, channelId);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early when the visibility is unchanged, so repeated VISIBLE calls from appends
        // and removals skip super.setVisibility.
        if (visibility == getVisibility()) {
            return;
        }
        super.setVisibility(visibility);
    }

    private void releaseGiftGrab() {
        // Only the dot list is cleared; the dot views stay in their container until the next
        // generateDotView call.
        if (mGiftGrabDotViews != null) {
            mGiftGrabDotViews.clear();
        }
        if (mGiftGrabItemViews != null) {
            for (int i = 0; i < mGiftGrabItemViews.size(); i++) {
                // stopTimer only posts the cancel, so each timer stops once the handler runs,
                // after this method returns.
                mGiftGrabItemViews.get(i).stopTimer();
            }
            mGiftGrabItemViews.clear();
        }
    }

    public void resetGiftGrab() {
        releaseGiftGrab();
        if (null != mGiftGrabPagerAdapter) {
            // With the list empty, onChanged finds no items and does nothing.
            mGiftGrabPagerAdapter.notifyDataSetChanged();
        }
        setVisibility(GONE);
        final Handler handler = getHandler();
        if (handler != null) {
            // getHandler() is null while detached, in which case no pending carousel check is
            // removed here.
            handler.removeCallbacks(mWheelRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this, adapter notifications no longer run onChanged.
        if (null != mGiftGrabPagerAdapter && null != dataSetObserver) {
            mGiftGrabPagerAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDetachedFromWindow();
    }

    public void setOnGrabPageClickListener(OnGrabPageClickListener onGrabPageClickListener) {
        this.mOnGrabPageClickListener = onGrabPageClickListener;
    }
}
