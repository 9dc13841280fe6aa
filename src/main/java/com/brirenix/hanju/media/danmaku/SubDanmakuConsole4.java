package com.brirenix.hanju.media.danmaku;

import android.app.Activity;

import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * The smaller danmaku layer over a video that is not in full screen: as DanmakuPresenter, with
 * scrolling danmaku kept to at most maxLines lines.
 */
public class SubDanmakuConsole4 extends DanmakuPresenter {

    private final int mMaxLines;

    public SubDanmakuConsole4(Activity activity, DanmakuConfig config, int maxLines) {
        super(activity, config);
        mMaxLines = maxLines;
    }

    @Override
    public void bindView(HJDanmakuView view, boolean enable) {
        super.bindView(view, enable);
        if (view != null && view.getConfig() != null && mMaxLines > 0) {
            Map<Integer, Integer> lines = new HashMap<>();
            lines.put(BaseDanmaku.TYPE_SCROLL_RL, mMaxLines);
            view.getConfig().setMaximumLines(lines);
        }
    }

    public int getMaxLines() {
        return mMaxLines;
    }
}
