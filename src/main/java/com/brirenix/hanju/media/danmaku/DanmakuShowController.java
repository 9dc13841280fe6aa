package com.brirenix.hanju.media.danmaku;

/**
 * A danmaku layer the user can show or hide.
 */
public interface DanmakuShowController {

    void setDanmakuVisible(boolean visible);
}
