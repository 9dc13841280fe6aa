package com.brirenix.hanju.media.danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * The server side of a player's danmaku: it follows the video and the play position to load the
 * danmaku other viewers sent along the video, and sends the user's own. What it loads and the
 * answer to a send go to its Callback.
 */
public interface DanmakuView {

    interface Callback {
        /** Danmaku of the video from a point of its time axis on, as the server sent them. */
        void onDanmakuLoaded(List<SvrDanmakuV2> danmakus);

        /** The answer to a send. */
        void onDanmakuSent(boolean success, String message);
    }

    /** The video (series and episode) whose danmaku are loaded and sent. */
    void setVideo(String sid, int serialNo);

    /** Moves to a play position (ms); force reloads from there even if it was loaded. */
    void seek(int position, boolean force);

    /** Sends the user's danmaku (already shown), with its size and colour codes. */
    void addDanmaku(BaseDanmaku item, int size, int color);

    /** Same as addDanmaku (the older player's name for it). */
    default void send(BaseDanmaku item, int size, int color) {
        addDanmaku(item, size, color);
    }
}
