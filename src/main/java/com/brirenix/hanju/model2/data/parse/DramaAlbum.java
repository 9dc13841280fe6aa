package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import java.io.Serializable;
import java.util.List;

/**
 * A drama list (an album of series put together by the editors): its id, title, intro, pictures,
 * header colour (RGB), grade (0 a plain list, 1 one with a poster that can be collected), how many
 * series it holds ("inner"), whether the user collected it (fav 1), and its series.
 */
public class DramaAlbum implements Serializable {
    private int aid;
    private String title;
    private String intro;
    private SvrAlbumImage image;
    private Integer color;
    private int grade;
    private String inner;
    private Integer fav;
    private List<SeriesView2> seriesList;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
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

    public SvrAlbumImage getImage() {
        return image;
    }

    public void setImage(SvrAlbumImage image) {
        this.image = image;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getInner() {
        return inner;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public Integer getFav() {
        return fav;
    }

    public void setFav(Integer fav) {
        this.fav = fav;
    }

    public List<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(List<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

}
