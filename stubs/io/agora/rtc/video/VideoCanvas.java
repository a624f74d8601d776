package io.agora.rtc.video;

import android.view.View;

/**
 * Stand-in for the Agora video engine's render target (not served here): the view a remote user's
 * video goes to, how it is fitted, and whose video it is.
 */
public class VideoCanvas {
    public View view;
    public int renderMode;
    /**
     * Agora's class also defines RENDER_MODE_ constants for renderMode, which this stub leaves
     * out.
     */
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
