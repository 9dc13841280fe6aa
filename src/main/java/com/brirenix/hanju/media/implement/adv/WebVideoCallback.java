package com.brirenix.hanju.media.implement.adv;

import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Hears how a web video source fared: counted as played when its address plays, as failed with
 * the error code otherwise.
 */
public class WebVideoCallback {

    private final WebVideoModel model;

    public WebVideoCallback(WebVideoModel model) {
        this.model = model;
    }

    public void onSourcePlaying(VideoInfo info) {
        EventTracker.track("web_video_play");
    }

    public void onSourceFailed(int code) {
        EventTracker.track("web_video_fail");
    }

    public WebVideoModel getModel() {
        return model;
    }
}
