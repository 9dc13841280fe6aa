package com.brirenix.hanju.updateSchedule.model.bean;

import com.brirenix.hanju.model.db.SeriesView2;

/**
 * One series planned on a schedule day: the series, its state (2 = finished) and the server's
 * update text ("更新至12集").
 */
public class SvrScheduleSeriesInfo {
    private int status;
    private String updDoc;
    private SeriesView2 series;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdDoc() {
        return updDoc;
    }

    public void setUpdDoc(String updDoc) {
        this.updDoc = updDoc;
    }

    public SeriesView2 getSeries() {
        return series;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }
}
