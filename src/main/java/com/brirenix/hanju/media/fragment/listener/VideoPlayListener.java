package com.brirenix.hanju.media.fragment.listener;

/** What a player fragment tells the screen around it. */
public interface VideoPlayListener {

    /** The video paused (true) or plays again (false). */
    void onVideoPause(boolean isPause);

    /** The player switched to the half-screen style of a folded device (true) or back. */
    void onPlayStyleChanged(boolean isHalf);
}
