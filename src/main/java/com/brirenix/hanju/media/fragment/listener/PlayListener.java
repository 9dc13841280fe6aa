package com.brirenix.hanju.media.fragment.listener;

/**
 * What the short-video detail pages (detail, intro and comment tabs) ask of the player above
 * them: send a danmaku, reload the video's detail, switch the "complete" style while a dialog
 * covers the player, jump to a paragraph (P) of the video, or play another video.
 */
public interface PlayListener {

    /** Opens the danmaku input of the player. */
    void startSendDanmaku();

    /** Loads the current video's detail again (after a failed load). */
    void reloadDetail();

    /** True shows the player's "complete" style; false keeps the normal style. */
    void setVideoCompleteStyle(boolean complete);

    /** Plays the paragraph at index of the current video. */
    void changeParagraph(int index);

    /** Plays another video (gvid) in the same player, e.g. a related video. */
    void playVideo(String gvid);
}
