package com.brirenix.hanju.ui.activity.common;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Hears the danmaku view draw the screen's danmaku. Their text is plain (no pictures to load),
 * so nothing is prepared; a danmaku whose cache goes drops its text spans.
 */
public class DanmakuCacheProxy extends BaseCacheStuffer.Proxy {

    /** The screen is not needed: drawing plain text asks nothing of it. */
    protected DanmakuCacheProxy() {
    }

    DanmakuCacheProxy(DanmakuActivity activity) {
    }

    @Override
    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        if (danmaku != null && danmaku.text instanceof android.text.Spanned) {
            danmaku.text = danmaku.text.toString();
        }
    }
}
