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

    /** The view it draws on (null once released). */
    HJDanmakuView getView();

    /** Another video is about to play: the danmaku of the one before go. */
    void onVideoChanged(VideoInfo videoInfo);

    /** The video plays from positionMs. */
    void onPlay(long positionMs);

    void onPause();

    /** The user sent a danmaku (type, text, size, colour; self: the user's own) at positionMs. */
    void sendDanmaku(int type, String text, int size, int color, boolean self, long positionMs);

    void release();
}
