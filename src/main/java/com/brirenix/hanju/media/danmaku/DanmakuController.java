package com.brirenix.hanju.media.danmaku;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.tv.b.VideoInfo;

/**
 * A danmaku layer that follows a player: bound to its view, it hears which video plays, when it
 * plays and pauses, and the danmaku the user sends.
 */
public interface DanmakuController {

    /** The view it draws on; enable: whether it shows at all. */
    void bindView(HJDanmakuView view, boolean enable);

    /** Another video is about to play: what was on screen goes. */
    void onVideoChanged(VideoInfo videoInfo);

    /** The video plays from positionMs. */
    void onPlay(long positionMs);

    void onPause();

    /** The user sent a danmaku (type, text, size, colour; self: the user's own) at positionMs. */
    void sendDanmaku(int type, String text, int size, int color, boolean self, long positionMs);

    void release();
}
