package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A coming episode of a series (a trailer) shown beside its play items: its episode number,
 * title, whether it is listed among the episodes (showInSeries 1) and the video that plays it.
 */
public class SvrForecast {
    private int serialNo;
    private String title;
    private int showInSeries;
    private HotVideoItem video;

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowInSeries() {
        return showInSeries;
    }

    public void setShowInSeries(int showInSeries) {
        this.showInSeries = showInSeries;
    }

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
