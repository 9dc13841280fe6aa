package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrSeriesFlashVideo;

/**
 * One page of a series' flash videos (short clips) with its page number; first is set for page 1,
 * whose list replaces what is shown instead of adding to it.
 */
public class FlashVideoInfo {
    private SvrSeriesFlashVideo video;
    private int page;
    private boolean first;

    public SvrSeriesFlashVideo getVideo() {
        return video;
    }

    public void setVideo(SvrSeriesFlashVideo video) {
        this.video = video;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
