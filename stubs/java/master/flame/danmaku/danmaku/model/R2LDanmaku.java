// Stand-in for DanmakuFlameMaster's R2LDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** Scrolls from the right edge to the left over its duration. */
public class R2LDanmaku extends BaseDanmaku {

    public R2LDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_RL;
    }

    @Override
    public void layout(long currentTime, float viewWidth, float viewHeight, float lineTop) {
        float d = Math.max(1, getDuration());
        float passed = (currentTime - getActualTime()) / d;
        x = viewWidth - passed * (viewWidth + paintWidth);
        y = lineTop;
    }
}
