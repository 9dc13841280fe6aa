package com.brirenix.hanju.media.implement.shortVideo;

import com.brirenix.tv.b.VideoInfo;

/**
 * Hears the videos a ShortVideoBridge moves through.
 */
public class ShortVideoListener {

    protected final ShortVideoRepo2 mRepo;

    public ShortVideoListener(ShortVideoRepo2 repo) {
        mRepo = repo;
    }

    /**
     * Another video is ready to play. auto: the player moved on by itself at the end of the one
     * before; index: its place in the repo's list.
     */
    public void onVideoChanged(VideoInfo videoInfo, boolean auto, int index) {
    }
}
