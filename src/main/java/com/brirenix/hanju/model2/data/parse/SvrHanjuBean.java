/*
 * Holds one category page's answer as plain fields with getters and setters, on top of what
 * SvrBaseBean carries; nothing here derives or checks a value.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import java.util.List;

/**
 * A page of series of one category, with the discovery entry the category shows.
 */
public class SvrHanjuBean extends SvrBaseBean {
    private List<SeriesView2> seriesList;
    private Cates discovery;
    /**
     * Stays 0 until it is set, and nothing here limits it to 0 or 1.
     */
    private int more;

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
