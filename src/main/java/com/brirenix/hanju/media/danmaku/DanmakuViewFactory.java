package com.brirenix.hanju.media.danmaku;

/** Makes the server side of a player's danmaku for a source key ("hanju": series episodes). */
public final class DanmakuViewFactory {

    private DanmakuViewFactory() {
    }

    public static DanmakuView create(String sourceKey, DanmakuView.Callback callback) {
        return new ServerDanmakuView(sourceKey, callback);
    }
}
