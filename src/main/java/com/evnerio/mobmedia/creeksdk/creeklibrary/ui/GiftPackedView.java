/*
 * Stacks the grid and two notice panels (loading, and empty or error) in one frame inside a
 * SwipeRefreshLayout, and show() keeps exactly one of the three visible. A new page starts in the
 * loading state with pulling disabled. setOnRefreshListener enables the pull, and after an answer
 * the caller ends the spinner with setSwipeRefresh(false) and picks the grid, empty or error
 * state. The empty and error states share one panel, so each overwrites the image and label the
 * other set.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

/**
 * One page of the gift panel (gifts or props): the grid, or a loading, empty or error notice in
 * its place. Pulling down refreshes it, from the list or from a notice.
 */
public class GiftPackedView extends FrameLayout {

    public interface OnRefreshListener {
        void OnRefresh();
    }

    /**
     * SwipeRefreshLayout takes a single child, so the grid and both notices live together in one
     * frame that is that child.
     */
    private final SwipeRefreshLayout mSwipeRefresh;
    private final RecyclerView mRecyclerView;
    private final LinearLayout mLoadingView;
    private final TextView mLoadingLabel;
    private final LinearLayout mEmptyView;
    private final ImageView mEmptyImage;
    private final TextView mEmptyLabel;

    public GiftPackedView(Context context) {
        super(context);
        // The base spacing unit in pixels: the spinner is 4 of these square and the empty image 8,
        // and each label sits one unit below its image.
        int margin = Utils.dp2px(context, 8);
        FrameLayout content = new FrameLayout(context);
        mRecyclerView = new RecyclerView(context);
        content.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingView = newNotice(context);
        mLoadingView.addView(new ProgressBar(context), new LinearLayout.LayoutParams(margin * 4, margin * 4));
        mLoadingLabel = newLabel(context, margin);
        mLoadingView.addView(mLoadingLabel);
        content.addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyView = newNotice(context);
        mEmptyImage = new ImageView(context);
        mEmptyView.addView(mEmptyImage, new LinearLayout.LayoutParams(margin * 8, margin * 8));
        mEmptyLabel = newLabel(context, margin);
        mEmptyView.addView(mEmptyLabel);
        content.addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mSwipeRefresh = new SwipeRefreshLayout(context);
        mSwipeRefresh.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The page is a frame, which never scrolls: a pull starts a refresh unless the grid is
        // shown and can still scroll up.
        mSwipeRefresh.setOnChildScrollUpCallback((parent, child) ->
                mRecyclerView.getVisibility() == VISIBLE && mRecyclerView.canScrollVertically(-1));
        // Off until setOnRefreshListener, so a pull on a page without a listener shows no spinner.
        mSwipeRefresh.setEnabled(false);
        addView(mSwipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts in the loading state; the grid and the empty panel stay hidden until the caller
        // chooses another state.
        setLoadingView();
    }

    private static LinearLayout newNotice(Context context) {
        LinearLayout notice = new LinearLayout(context);
        notice.setOrientation(LinearLayout.VERTICAL);
        notice.setGravity(Gravity.CENTER);
        return notice;
    }

    private static TextView newLabel(Context context, int topMargin) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(context.getResources().getColor(R.color.gss_rescolor_ffdfe0e1));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        label.setLayoutParams(params);
        return label;
    }

    /**
     * Sets all three visibilities on every call, so the states never overlap whatever came before;
     * the pull check in the constructor reads the grid visibility that is set here.
     */
    private void show(View view) {
        mRecyclerView.setVisibility(view == mRecyclerView ? VISIBLE : GONE);
        mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
        mEmptyView.setVisibility(view == mEmptyView ? VISIBLE : GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLoadingLabel(String label) {
        mLoadingLabel.setText(label);
    }

    public void setLoadingView() {
        show(mLoadingView);
    }

    public void setListView() {
        show(mRecyclerView);
    }

    /**
     * Shows the empty notice with this image; setLableText gives its words.
     */
    public void setEmptyView(@DrawableRes int image) {
        // The label is left untouched: after setErrorView it still holds the error text until
        // setLableText changes it, so call setLableText along with each setEmptyView.
        mEmptyImage.setImageResource(image);
        show(mEmptyView);
    }

    public void setLableText(String text) {
        mEmptyLabel.setText(text);
    }

    public void setErrorView() {
        // A fixed image and localised text, replacing whatever setEmptyView and setLableText left
        // in the shared panel.
        mEmptyImage.setImageResource(R.drawable.gss_resicon_gift_lift_item_empty);
        mEmptyLabel.setText(LanguageUtils.getInstance().getString("gss_res_gift_list_req_error_label"));
        show(mEmptyView);
    }

    /**
     * Pulling down is possible only once a listener is set.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        // The method reference is bound right away, so a null listener throws here rather than at
        // the first pull.
        mSwipeRefresh.setOnRefreshListener(listener::OnRefresh);
        // Enabled only after the listener is in place, so no pull can start without one.
        mSwipeRefresh.setEnabled(true);
    }

    /**
     * false stops the refresh spinner when the answer has come.
     */
    public void setSwipeRefresh(boolean refreshing) {
        // The layout turns refreshing on by itself when a pull starts; passing true here shows the
        // spinner without a pull and without calling the listener.
        mSwipeRefresh.setRefreshing(refreshing);
    }
}
