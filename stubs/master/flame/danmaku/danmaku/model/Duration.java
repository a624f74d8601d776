package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the danmaku renderer's duration (not served here): how long a danmaku stays on
 * screen, in ms, stretched by a factor.
 */
public class Duration {

    private final long initialDuration;
    public long value;

    public Duration(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }

    public void setFactor(float factor) {
        value = (long) (initialDuration * factor);
    }
}
