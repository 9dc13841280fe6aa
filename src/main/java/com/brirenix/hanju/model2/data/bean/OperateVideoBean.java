package com.brirenix.hanju.model2.data.bean;

/**
 * What a moderator's action on a star's video (refine, sticky, delete) names: the star, the
 * video and the sort order of the feed it was chosen in.
 */
public class OperateVideoBean {
    private int starId;
    private String gvid;
    private String sort;

    public int getStarId() {
        return starId;
    }

    public void setStarId(int starId) {
        this.starId = starId;
    }

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
