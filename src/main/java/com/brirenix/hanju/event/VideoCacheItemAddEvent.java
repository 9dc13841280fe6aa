package com.brirenix.hanju.event;

/**
 * Posted when a video of the series with this id is added to the offline cache.
 */
public class VideoCacheItemAddEvent {
    public String sid;

    public VideoCacheItemAddEvent(String sid) {
        this.sid = sid;
    }

    public String getSeriesId() {
        return sid;
    }
}
