// Stand-in for DanmakuFlameMaster's FBDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** Fixed at the bottom, centred; lineTop counts up from the bottom edge. */
public class FBDanmaku extends FTDanmaku {

    public FBDanmaku(Duration duration) {
        super(duration);
    }

    @Override
    public int getType() {
        return TYPE_FIX_BOTTOM;
    }

    @Override
    public void layout(long currentTime, float viewWidth, float viewHeight, float lineTop) {
        x = (viewWidth - paintWidth) / 2;
        y = viewHeight - lineTop - paintHeight;
    }
}
