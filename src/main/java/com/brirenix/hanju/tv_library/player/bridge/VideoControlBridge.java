package com.brirenix.hanju.tv_library.player.bridge;

/**
 * What a player's own controls (a tap on the video) ask of the bridge that plays it.
 */
public interface VideoControlBridge {

    /** Pauses a playing video, plays a paused one. */
    void togglePlayPause();
}
