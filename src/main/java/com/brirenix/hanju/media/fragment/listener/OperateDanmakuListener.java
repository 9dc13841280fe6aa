package com.brirenix.hanju.media.fragment.listener;

/**
 * A player that can take a danmaku from the page around it: asked to open its send box.
 */
public interface OperateDanmakuListener {

    void startSendDanmaku();
}
