// Stand-in for DanmakuFlameMaster's L2RDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** Scrolls from the left edge to the right over its duration. */
public class L2RDanmaku extends R2LDanmaku {

    public L2RDanmaku(Duration duration) {
        super(duration);
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_LR;
    }

    @Override
    public void layout(long currentTime, float viewWidth, float viewHeight, float lineTop) {
        float d = Math.max(1, getDuration());
        float passed = (currentTime - getActualTime()) / d;
        x = passed * (viewWidth + paintWidth) - paintWidth;
        y = lineTop;
    }
}
