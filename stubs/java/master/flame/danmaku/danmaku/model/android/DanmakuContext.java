// Stand-in for DanmakuFlameMaster's DanmakuContext (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Display settings shared by a danmaku view: style, visibility of each type, speed, lines. */
public class DanmakuContext {

    public static final int DANMAKU_STYLE_DEFAULT = -1;
    public static final int DANMAKU_STYLE_NONE = 0;
    public static final int DANMAKU_STYLE_SHADOW = 1;
    public static final int DANMAKU_STYLE_STROKEN = 2;
    public static final int DANMAKU_STYLE_PROJECTION = 3;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public final DanmakuFactory mDanmakuFactory;

    /** 0..1 */
    public float transparency = 1.0f;
    public float scaleTextSize = 1.0f;
    public float scrollSpeedFactor = 1.0f;
    public int margin = 0;
    public int danmakuStyle = DANMAKU_STYLE_SHADOW;
    public float[] danmakuStyleValues = new float[]{3};
    public boolean isDanmakuBold = false;
    public boolean duplicateMergingEnabled = false;
    public boolean FTDanmakuVisibility = true;
    public boolean FBDanmakuVisibility = true;
    public boolean L2RDanmakuVisibility = true;
    public boolean R2LDanmakuVisibility = true;
    public boolean SpecialDanmakuVisibility = true;
    public int maximumVisibleSizeInScreen = -1;
    public final List<Integer> colorValueWhiteList = new ArrayList<>();
    public Map<Integer, Integer> maximumLinesPairs;
    public Map<Integer, Boolean> overlappingEnablePairs;

    public DanmakuContext() {
        mDanmakuFactory = DanmakuFactory.create(this);
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values;
        return this;
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        isDanmakuBold = bold;
        return this;
    }

    public DanmakuContext setDanmakuTransparency(float p) {
        transparency = p;
        return this;
    }

    public DanmakuContext setScaleTextSize(float p) {
        scaleTextSize = p;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int m) {
        margin = m;
        return this;
    }

    /**
     * In this stub it overwrites the same margin that setDanmakuMargin sets, so
     * setDanmakuMargin(5) followed by setMarginTop(20) leaves margin at 20; in DanmakuFlameMaster
     * the top margin is kept apart from the gap between lines.
     */
    public DanmakuContext setMarginTop(int m) {
        margin = m;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float p) {
        scrollSpeedFactor = p;
        mDanmakuFactory.updateDurationFactor(p);
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        FTDanmakuVisibility = visible;
        return this;
    }

    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        FBDanmakuVisibility = visible;
        return this;
    }

    public DanmakuContext setL2RDanmakuVisibility(boolean visible) {
        L2RDanmakuVisibility = visible;
        return this;
    }

    public DanmakuContext setR2LDanmakuVisibility(boolean visible) {
        R2LDanmakuVisibility = visible;
        return this;
    }

    public DanmakuContext setSpecialDanmakuVisibility(boolean visible) {
        SpecialDanmakuVisibility = visible;
        return this;
    }

    /** Only these colours are shown; an empty list shows every colour. */
    public DanmakuContext setColorValueWhiteList(Integer... colors) {
        colorValueWhiteList.clear();
        if (colors != null) {
            colorValueWhiteList.addAll(Arrays.asList(colors));
        }
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int maxSize) {
        maximumVisibleSizeInScreen = maxSize;
        return this;
    }

    /** type -> most lines that type may take (null for no limit) */
    public BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();

    /** How danmaku text is drawn, and who hears before each one is. */
    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer == null ? new SimpleTextCacheStuffer() : stuffer;
        cacheStuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLinesPairs = pairs == null ? null : new HashMap<>(pairs);
        return this;
    }

    /** type -> whether that type may overlap (false keeps items of the type apart) */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnablePairs = pairs == null ? null : new HashMap<>(pairs);
        return this;
    }

    /** Whether the settings let this danmaku be shown. */
    public boolean isVisible(BaseDanmaku item) {
        switch (item.getType()) {
            case BaseDanmaku.TYPE_FIX_TOP:
                if (!FTDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                if (!FBDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_SCROLL_LR:
                if (!L2RDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_SCROLL_RL:
                if (!R2LDanmakuVisibility) return false;
                break;
            case BaseDanmaku.TYPE_SPECIAL:
                if (!SpecialDanmakuVisibility) return false;
                break;
            default:
                break;
        }
        if (!colorValueWhiteList.isEmpty() && !colorValueWhiteList.contains(item.textColor & 0xFFFFFF)) {
            return false;
        }
        return true;
    }

    public int getMaximumLines(int type) {
        if (maximumLinesPairs == null) {
            return -1;
        }
        Integer lines = maximumLinesPairs.get(type);
        return lines == null ? -1 : lines;
    }
}
