// Stand-in for DanmakuFlameMaster's DanmakuFactory (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.FBDanmaku;
import master.flame.danmaku.danmaku.model.FTDanmaku;
import master.flame.danmaku.danmaku.model.L2RDanmaku;
import master.flame.danmaku.danmaku.model.R2LDanmaku;
import master.flame.danmaku.danmaku.model.SpecialDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Makes danmaku of each type with the context's durations. */
public class DanmakuFactory {

    public static final long COMMON_DANMAKU_DURATION = 3800;
    public static final long MIN_DANMAKU_DURATION = 4000;
    public static final long MAX_DANMAKU_DURATION_HIGH_DENSITY = 9000;

    private final DanmakuContext context;
    public Duration MAX_Duration_Scroll_Danmaku;
    public Duration MAX_Duration_Fix_Danmaku;
    public Duration MAX_Duration_Special_Danmaku;

    public DanmakuFactory(DanmakuContext context) {
        this.context = context;
        MAX_Duration_Scroll_Danmaku = new Duration(MIN_DANMAKU_DURATION);
        MAX_Duration_Fix_Danmaku = new Duration(COMMON_DANMAKU_DURATION);
        MAX_Duration_Special_Danmaku = new Duration(COMMON_DANMAKU_DURATION);
    }

    public static DanmakuFactory create(DanmakuContext context) {
        return new DanmakuFactory(context);
    }

    /** Applies the context's scroll speed factor to the scrolling duration. */
    public void updateDurationFactor(float f) {
        MAX_Duration_Scroll_Danmaku.setFactor(f);
    }

    /** @return a new danmaku of the type, or null for an unknown type */
    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    /**
     * This stub ignores ctx and uses the durations fixed in the constructor; the library's factory
     * reads the display size and scroll speed factor from the context to set them.
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext ctx) {
        BaseDanmaku item;
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                // Each item gets its own Duration copied from the shared one, so a later
                // updateDurationFactor does not reach items already made; the library passes the
                // shared Duration itself.
                item = new R2LDanmaku(new Duration(MAX_Duration_Scroll_Danmaku.value));
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                item = new L2RDanmaku(new Duration(MAX_Duration_Scroll_Danmaku.value));
                break;
            case BaseDanmaku.TYPE_FIX_TOP:
                item = new FTDanmaku(new Duration(MAX_Duration_Fix_Danmaku.value));
                break;
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                item = new FBDanmaku(new Duration(MAX_Duration_Fix_Danmaku.value));
                break;
            case BaseDanmaku.TYPE_SPECIAL:
                SpecialDanmaku special = new SpecialDanmaku();
                special.duration = new Duration(MAX_Duration_Special_Danmaku.value);
                item = special;
                break;
            default:
                return null;
        }
        item.visibility = BaseDanmaku.VISIBLE;
        return item;
    }

    /**
     * Sets a special danmaku's path; other types are left as they are. The duration becomes the
     * translation's.
     */
    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay,
                                    float beginScaleX, float beginScaleY) {
        if (item instanceof SpecialDanmaku) {
            SpecialDanmaku special = (SpecialDanmaku) item;
            special.setTranslationData(beginX, beginY, endX, endY, translationDuration, translationStartDelay);
            special.beginScaleX = beginScaleX;
            special.beginScaleY = beginScaleY;
            special.duration = new Duration(translationDuration + translationStartDelay);
        }
    }
}
