package com.brirenix.hanju.model.db;

/**
 * A series the user follows (追剧), one row per series id in the app database: its name,
 * poster, corner memo, detail memo and the episode watched last when it was added.
 */
public class FavoriteSeriesView {
    private String sid;
    private String name;
    private String image;
    private String thumb;
    private int seriesItemId;
    private String conerMemo;
    private String detailMemo;
    private long updateTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getDetailMemo() {
        return detailMemo;
    }

    public void setDetailMemo(String detailMemo) {
        this.detailMemo = detailMemo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
