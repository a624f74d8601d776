package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the danmaku renderer's danmaku (not served here): one line of text, when it
 * appears (ms on the view's clock), for how long, and how it looks.
 */
public class BaseDanmaku {

    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;
    /** Stands still at the top. */
    public static final int TYPE_FIX_TOP = 5;

    private final int type;
    private long time;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int visibility;
    public Duration duration;

    /**
     * BaseDanmaku can be built directly here, while the library's is abstract and each kind of
     * danmaku is its own subclass.
     */
    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
