/*
 * One ObjectAnimator scales the view on both axes through 1, 1.15, 1, 1.1, 1 in 600 ms. Its end
 * listener restarts it while mRunning is set, and the start delay set by after becomes the pause
 * before each beat.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Makes a view beat like a heart: two quick swells, then a pause of after(ms), again and again
 * from start() until end(), which puts the view back to its size.
 */
public class HeartBeatAnimationUtil {

    private static final long BEAT_DURATION = 600;

    private final View mView;
    private final ObjectAnimator mAnimator;
    private boolean mRunning;

    public static HeartBeatAnimationUtil with(View view) {
        return new HeartBeatAnimationUtil(view);
    }

    private HeartBeatAnimationUtil(View view) {
        mView = view;
        // The keyframes are evenly spaced, so each of the four steps takes 150 ms of the 600.
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f, 1.1f, 1f));
        mAnimator.setDuration(BEAT_DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // the next beat, after the pause; end() stops the chain
                if (mRunning) {
                    mAnimator.start();
                }
            }
        });
    }

    /**
     * The pause between two beats, in ms.
     */
    public HeartBeatAnimationUtil after(long pause) {
        // The delay also comes before the first beat, since start runs the same animator.
        mAnimator.setStartDelay(pause);
        return this;
    }

    /**
     * Starts beating; does nothing while it beats already.
     */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mAnimator.start();
    }

    public void end() {
        mRunning = false;
        // cancel also triggers onAnimationEnd, which is why mRunning is cleared before it;
        // otherwise the listener would start the next beat.
        mAnimator.cancel();
        mView.setScaleX(1f);
        mView.setScaleY(1f);
    }
}
