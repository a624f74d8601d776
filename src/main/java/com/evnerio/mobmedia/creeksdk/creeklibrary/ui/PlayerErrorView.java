/*
 * Shows an error or offline state for a player: a tip icon, a message label, a refresh button and
 * an offline area. The constructor inflates the layout and sets default texts from LanguageUtils.
 * Callers then override texts, toggle the refresh button and the offline area, attach click
 * listeners, choose the icon and pick label margins for player or rank placement.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

public class PlayerErrorView extends LinearLayout {

    private final TextView mLabel;
    private final TextView mRefresh;
    private final LinearLayout mRefreshBtn;
    // 提示图标
    private final ImageView mTipImage;
    private final LinearLayout offlineLayout;

    /**
     * Only this two-argument constructor is declared, so code that creates the view must pass an
     * AttributeSet, which may be null.
     */
    public PlayerErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.gss_reserror_view_layout, this);
        mLabel = view.findViewById(R.id.label_tv);
        mRefreshBtn = view.findViewById(R.id.refresh_button);
        offlineLayout = view.findViewById(R.id.ll_offline_layout);
        TextView tvOffLine = view.findViewById(R.id.tv_offline_text);
        tvOffLine.setText(LanguageUtils.getInstance().getString("gss_res_guide_short_video_button"));
        mRefresh = view.findViewById(R.id.refresh);
        mTipImage = view.findViewById(R.id.tip_image);
        mLabel.setText(LanguageUtils.getInstance().getString("gss_res_anchor_offline_hint"));
        // Looks up the same view as mRefresh, so a later setRefreshLabel call overwrites this
        // default.
        TextView refreshTv = findViewById(R.id.refresh);
        refreshTv.setText(LanguageUtils.getInstance().getString("gss_res_player_refresh_button"));
    }

    public void setLabel(String text) {
        mLabel.setText(text);
    }

    public void setRefreshLabel(String text) {
        mRefresh.setText(text);
    }

    public void setRefreshListener(OnClickListener listener) {
        mRefreshBtn.setOnClickListener(listener);
    }

    public void setRefreshable(boolean refreshable) {
        // GONE removes the button from layout rather than just hiding it, so the surrounding views
        // close the gap.
        mRefreshBtn.setVisibility(refreshable ? VISIBLE : GONE);
    }

    public void setOfflineLayout(boolean show){
        offlineLayout.setVisibility(show? View.VISIBLE : View.GONE);
    }

    public void setOfflineLayoutListener(OnClickListener listener) {
        offlineLayout.setOnClickListener(listener);
    }

    public void setLabelLayoutParamsInPlayerView() {
        // In the player the label gets 60 dp side margins and a 4 dp top margin, converted to
        // pixels, with no bottom margin.
        int leftAndRight = Utils.dp2px(getContext(), 60);
        int top = Utils.dp2px(getContext(), 4);
        int bottom = 0;
        setLabelLayoutParams(leftAndRight, top, leftAndRight, bottom);
    }

    public void setLabelLayoutParamsInRankView() {
        // The rank layout uses narrower 4 dp side margins with the same 4 dp top margin.
        int leftAndRight = Utils.dp2px(getContext(), 4);
        int top = Utils.dp2px(getContext(), 4);
        int bottom = 0;
        setLabelLayoutParams(leftAndRight, top, leftAndRight, bottom);
    }

    private void setLabelLayoutParams(int left, int top, int right, int bottom) {
        // LayoutParams resolves to LinearLayout's nested type. The new wrap-content params replace
        // whatever the label had from XML, including any weight or gravity.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        mLabel.setLayoutParams(params);
    }

    /**
     * 更改提示图标
     *
     * @param isWarning 设置感叹号提示
     **/
    public void updateTipImage(boolean isWarning) {
        // True selects the warning drawable; false selects the interrupt drawable.
        if (isWarning) {
            mTipImage.setImageResource(R.drawable.gss_resicon_warning);
        } else {
            mTipImage.setImageResource(R.drawable.gss_resicon_interrupt);
        }
    }
}
