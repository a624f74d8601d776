package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the gift animation player's view (not served here). No frame is drawn: starting a
 * file reads its length from the MP4 movie header, reports the start to the listener, and the end
 * once that time has passed on the main thread (at once when the file holds no length). Each play
 * is printed as "AnimView play <file> <ms>".
 */
public class AnimView extends FrameLayout {

    private static final int ERROR_FILE = 1;
    private static final int BOX_MOOV = 0x6d6f6f76;
    private static final int BOX_MVHD = 0x6d766864;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private IAnimListener listener;
    private boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No frame is drawn, so how one would be fitted changes nothing. */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        stopPlay();
        AnimConfig config = new AnimConfig();
        try {
            config.durationMs = readDurationMs(file);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(ERROR_FILE, "can't read " + file + ": " + e.getMessage());
            }
            return;
        }
        if (listener != null && !listener.onVideoConfigReady(config)) {
            return;
        }
        System.out.println("AnimView play " + file.getName() + " " + config.durationMs);
        running = true;
        if (listener != null) {
            listener.onVideoStart();
            // Called once, with frame 0; the player itself calls onVideoRender for each frame it
            // draws.
            listener.onVideoRender(0, config);
        }
        handler.postDelayed(complete, config.durationMs);
    }

    /** Ends a play before its time; the listener hears it destroyed, not completed. */
    public void stopPlay() {
        handler.removeCallbacks(complete);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onVideoDestroy();
            }
        }
    }

    private void complete() {
        running = false;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    /** The movie header's duration (in its time scale) in ms; 0 when the file has none. */
    private static long readDurationMs(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xFFFFFFFFL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    break;
                }
                if (type == BOX_MOOV) {
                    end = pos + size;
                    pos += header;
                } else if (type == BOX_MVHD) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(version == 1 ? 3 + 16 : 3 + 8);
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
            return 0;
        }
    }
}
