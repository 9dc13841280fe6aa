// Stand-in for DanmakuFlameMaster's FTDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** Fixed at the top, centred. */
public class FTDanmaku extends BaseDanmaku {

    public FTDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_FIX_TOP;
    }

    @Override
    public void layout(long currentTime, float viewWidth, float viewHeight, float lineTop) {
        x = (viewWidth - paintWidth) / 2;
        y = lineTop;
    }
}
