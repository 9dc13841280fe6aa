package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import java.util.List;

/**
 * A series album of the "save the drama famine" page: a themed set of series with a title,
 * an intro and a cover.
 */
public class SvrSeriesAlbum {
    private String aid;
    private String title;
    private String intro;
    private String thumb;
    private List<SeriesView2> seriesList;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

}
