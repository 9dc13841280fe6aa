package com.brirenix.hanju.ui.activity;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Hears VideoTestActivity's danmaku view draw its danmaku. Their text is plain (no pictures to
 * load), so nothing is prepared; a danmaku whose cache goes drops its text spans.
 */
class VideoTestStufferProxy extends BaseCacheStuffer.Proxy {

    private final VideoTestActivity activity;

    VideoTestStufferProxy(VideoTestActivity activity) {
        this.activity = activity;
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
