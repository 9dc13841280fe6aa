package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One block (section) of a recommend page: its id (mid), its style (how it is laid out, see the
 * STYLE_ constants), a title with an optional "more" action, and its series; a ranking block
 * also lists its ranking tabs.
 */
@ServerData
public class SvrRecommendBlock implements Serializable {

    /** A titled grid of series, three per row. */
    public static final int STYLE_SERIES_GROUP = 1;
    /** A titled horizontal strip of series. */
    public static final int STYLE_HORIZONTAL_SLIDE = 2;
    /** A titled grid of series tiles with a "change" button showing the next batch. */
    public static final int STYLE_TILE_CHANGE = 3;
    /** Ranking tabs with the first tab's series. */
    public static final int STYLE_RANKING = 4;
    /** Series coming soon, one selected with its intro and a follow button. */
    public static final int STYLE_WILL_PLAY = 5;

    private int mid;
    private int style;
    private int scene;
    private String title;
    private SvrAction action;
    private ArrayList<SeriesView2> seriesList;
    private List<SeriesRankReg> rankTabs;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SvrAction getAction() {
        return action;
    }

    public void setAction(SvrAction action) {
        this.action = action;
    }

    public ArrayList<SeriesView2> getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(ArrayList<SeriesView2> seriesList) {
        this.seriesList = seriesList;
    }

    public List<SeriesRankReg> getRankTabs() {
        return rankTabs;
    }

    public void setRankTabs(List<SeriesRankReg> rankTabs) {
        this.rankTabs = rankTabs;
    }
}
