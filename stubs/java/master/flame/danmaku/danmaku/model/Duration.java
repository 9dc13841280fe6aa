// Stand-in for DanmakuFlameMaster's Duration (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** How long a danmaku stays on screen, in milliseconds, times a speed factor. */
public class Duration implements Cloneable {
    private long mInitialDuration;
    private float factor = 1.0f;
    public long value;

    public Duration(long initialDuration) {
        mInitialDuration = initialDuration;
        value = initialDuration;
    }

    public void setValue(long initialDuration) {
        mInitialDuration = initialDuration;
        value = (long) (mInitialDuration * factor);
    }

    public void setFactor(float f) {
        if (factor != f) {
            factor = f;
            value = (long) (mInitialDuration * f);
        }
    }
}
