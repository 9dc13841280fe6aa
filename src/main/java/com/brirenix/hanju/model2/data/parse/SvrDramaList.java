/*
 * Carries the list header (album) and one page of its series side by side on top of the inherited
 * answer head; album and seriesList are set independently, so either may be null while the other
 * is filled.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import java.util.List;

/**
 * A page of the series of a drama list, with the list itself (album).
 */
public class SvrDramaList extends SvrBaseBean {
    private DramaAlbum album;
    private List<SeriesView2> seriesList;
    private int more;

    public DramaAlbum getAlbum() {
        return album;
    }

    public void setAlbum(DramaAlbum album) {
        this.album = album;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
