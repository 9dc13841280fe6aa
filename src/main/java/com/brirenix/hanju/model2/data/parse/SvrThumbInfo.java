package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The pictures of a video: its cover (thumb) and its first frame.
 */
public class SvrThumbInfo implements Serializable {
    private ThumbInfo thumb;
    private ThumbInfo firstFrame;

    public ThumbInfo getThumb() {
        return thumb;
    }

    public void setThumb(ThumbInfo thumb) {
        this.thumb = thumb;
    }

    public ThumbInfo getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(ThumbInfo firstFrame) {
        this.firstFrame = firstFrame;
    }
}
