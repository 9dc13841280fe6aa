package com.brirenix.hanju.ui.activity;

import com.brirenix.hanju.ui.activity.common.DanmakuCacheProxy;

/** VideoTestActivity's danmaku draw as DanmakuActivity's do: plain text, spans dropped on release. */
class VideoTestStufferProxy extends DanmakuCacheProxy {

    VideoTestStufferProxy(VideoTestActivity activity) {
    }
}
