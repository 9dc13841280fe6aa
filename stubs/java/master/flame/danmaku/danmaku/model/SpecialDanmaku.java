// Stand-in for DanmakuFlameMaster's SpecialDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** Moves in a straight line from a begin point to an end point (both in view pixels). */
public class SpecialDanmaku extends BaseDanmaku {

    public float beginX, beginY, endX, endY;
    public long translationDuration;
    public long translationStartDelay;
    public float beginScaleX = 1f, beginScaleY = 1f;

    @Override
    public int getType() {
        return TYPE_SPECIAL;
    }

    public void setTranslationData(float beginX, float beginY, float endX, float endY,
                                   long translationDuration, long translationStartDelay) {
        this.beginX = beginX;
        this.beginY = beginY;
        this.endX = endX;
        this.endY = endY;
        this.translationDuration = translationDuration;
        this.translationStartDelay = translationStartDelay;
    }

    @Override
    public void layout(long currentTime, float viewWidth, float viewHeight, float lineTop) {
        long t = currentTime - getActualTime() - translationStartDelay;
        float f = translationDuration <= 0 ? 1f : Math.max(0f, Math.min(1f, t * 1f / translationDuration));
        x = beginX + (endX - beginX) * f;
        y = beginY + (endY - beginY) * f;
    }
}
