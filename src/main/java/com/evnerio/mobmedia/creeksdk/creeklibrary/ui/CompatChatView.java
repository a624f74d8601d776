/*
 * A frame holding a chat RecyclerView, an error text, a scroll button and an overlay label, all
 * looked up by id in the inflated layout. setError and setLive switch between the list and the
 * error text. startShowingLabel fades the label in over 200 ms and sets its text when the fade
 * starts. It then waits 3000 ms after the fade-in ends and calls startFadingLable, which fades the
 * label out and tells the LabelOutListener. isShowingLabel links the two phases and is read by
 * callers.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

public class CompatChatView extends FrameLayout {

    private final RecyclerView mChatList;
    private final TextView mErrorView;
    private final TextView mSmoothBar;
    /**
     * Created with no Looper argument, so it uses the constructing thread's looper; it runs the
     * delayed fade-out.
     */
    private final Handler mHandler;
    private LabelOutListener mLabelOutListener;
    /**
     * True from the start of the fade-in until the fade-out animation ends, including the 3000 ms
     * hold.
     */
    private boolean isShowingLabel;

    public CompatChatView(Context context) {
        this(context, null);
    }

    public CompatChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gss_rescompat_live_view_layout, this);
        mHandler = new Handler();
        mChatList = findViewById(R.id.chat_list);
        mErrorView = findViewById(R.id.chat_error_view);
        mSmoothBar = findViewById(R.id.chat_smooth_scroll_btn);
    }

    public RecyclerView getLiveView() {
        return mChatList;
    }

    public void setError(String error) {
        mErrorView.setVisibility(VISIBLE);
        mErrorView.setText(error);
        mChatList.setVisibility(GONE);
    }

    /**
     * With isLive false, both the list and the error text are hidden.
     */
    public void setLive(boolean isLive) {
        mErrorView.setVisibility(GONE);
        mChatList.setVisibility(isLive ? VISIBLE : GONE);
    }

    public void startShowingLabel(final String label) {
        final FrameLayout labelLayout = findViewById(R.id.label_container);
        final TextView textView = findViewById(R.id.label_textview);
        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(200);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowingLabel = true;
                textView.setText(label);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each call queues its own fade-out 3000 ms after its fade-in ends; a second call
                // during the hold queues a second fade-out.
                mHandler.postDelayed(() -> {
                    startFadingLable();
                }, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        labelLayout.startAnimation(inAnimation);
        // Made visible as the fade-in starts, so the label is drawn during the 0 to 1 alpha
        // animation.
        labelLayout.setVisibility(View.VISIBLE);
    }

    public void startFadingLable() {
        final FrameLayout labelLayout = findViewById(R.id.label_container);
        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0.0f);
        outAnimation.setDuration(200);
        labelLayout.setAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag and listener change only here, when the fade-out ends, not when
                // visibility is set to GONE below.
                isShowingLabel = false;
                if (mLabelOutListener != null) {
                    mLabelOutListener.onFadeOut();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        labelLayout.startAnimation(outAnimation);
        labelLayout.setVisibility(View.GONE);
    }

    public TextView getSmoothBar() {
        return mSmoothBar;
    }

    public void setFadeOutListener(LabelOutListener mLabelOutListener){
        this.mLabelOutListener = mLabelOutListener;
    }

    /**
     * Notified once per completed fade-out of the label.
     */
    public interface LabelOutListener {
        void onFadeOut();
    }

    public boolean isShowingLabel() {
        return isShowingLabel;
    }
}
