/*
 * Shows the remote video of a single Agora user inside a FrameLayout. initPlayer attaches an event
 * handler to an RtcEngine, and updateUid chooses which user to watch. When that uid joins, prepare
 * creates a renderer SurfaceView and binds the remote video to it. When the uid goes offline, stop
 * unbinds the video and removes the views. Audio mode only hides or shows the surface, and
 * releasePlayer stops playback and detaches the handler.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class GSSVideoPlayerLayout extends FrameLayout {
    private final String TAG = GSSVideoPlayerLayout.class.getSimpleName();
    private RtcEngine engine;
    private SurfaceView mSurfacePlayer;
    /**
     * Join and offline events are acted on only when their uid equals this value. Call updateUid
     * before the user joins.
     */
    private int mAgoraUid = -10000;


    private final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (mAgoraUid == uid) {
                // Creating and adding views must happen on the UI thread, so the work is posted
                // through ThreadPool.runOnUi.
                ThreadPool.runOnUi(() -> prepare(uid, elapsed));
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            if (mAgoraUid == uid) {
                ThreadPool.runOnUi(() -> stop());
            }
        }
    };

    public GSSVideoPlayerLayout(Context context) {
        super(context);
        initView(context);
    }

    public GSSVideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GSSVideoPlayerLayout(
        Context context,
        AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initPlayer(RtcEngine engine) {
        this.engine = engine;
        this.engine.addHandler(iRtcEngineEventHandler);
    }

    public void updateUid(int agoraUid) {
        this.mAgoraUid = agoraUid;
    }

    private void initView(Context context) {
    }

    /**
     * Calls stop first to unbind and remove any earlier surface, so a repeated join does not stack
     * renderer views.
     */
    private void prepare(int uid, int elapsed) {
        stop();

        if (this.engine == null) {
            return;
        }

        mSurfacePlayer = RtcEngine.CreateRendererView(getContext());
        addView(mSurfacePlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfacePlayer.setKeepScreenOn(true);
        mSurfacePlayer.setZOrderMediaOverlay(true);

        // Binds the remote stream of the joined uid to the new surface.
        engine.setupRemoteVideo(new VideoCanvas(mSurfacePlayer, 2, uid));
    }

    /**
     * Does nothing before initPlayer. A null view in the canvas unbinds rendering for the current
     * uid.
     */
    public void stop() {
        if (this.engine == null) {
            return;
        }

        this.engine.setupRemoteVideo(new VideoCanvas(null, 2, mAgoraUid));

        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    /**
     * Hides the surface but leaves it bound. exitAudioMode shows it again, and both do nothing
     * before prepare has run.
     */
    public void enterAudioMode() {
        if (this.mSurfacePlayer != null) {
            this.mSurfacePlayer.setVisibility(View.GONE);
        }
    }

    public void exitAudioMode() {
        if (this.mSurfacePlayer != null) {
            this.mSurfacePlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the handler so later engine events no longer touch this view. Dropping the surface
     * reference means a later prepare builds a new one.
     */
    public void releasePlayer() {
        this.stop();
        if (this.engine != null) {
            this.engine.removeHandler(iRtcEngineEventHandler);
        }
        this.mSurfacePlayer = null;
    }
}
