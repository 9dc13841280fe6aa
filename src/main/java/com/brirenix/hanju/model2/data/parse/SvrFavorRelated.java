package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * The recommend feed's "because you follow" section: a title naming the followed series and the
 * series related to it.
 */
@ServerData
public class SvrFavorRelated implements Serializable {
    private String title;
    private List<SeriesView2> seriesList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }
}
