/*
 * Holds one feed cell. Nothing here ties type to the two payloads, so a reader checks type before
 * choosing series or video, and the payload that does not match may be null.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One cell of a two-column feed: type 1 a series (series), type 2 a short video (video).
 */
@ServerData
public class SvrStaggeredGridBean implements Serializable {
    /**
     * An unset type reads as 0, which matches neither kind.
     */
    private int type;
    private SeriesView2 series;
    private HotVideoItem video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SeriesView2 getSeries() {
        return series;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
