package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvCatesBean;
import java.util.List;

/**
 * A page of the short videos of a category, with the category's tab tree and the test group
 * the server put the user in.
 */
public class SvrCateVideo extends SvrBaseBean {
    private List<HotVideoItem> videos;
    private SrvCatesBean topCate;
    private String abgroup;
    private int more;

    public List<HotVideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<HotVideoItem> videos) {
        this.videos = videos;
    }

    public SrvCatesBean getTopCate() {
        return topCate;
    }

    public void setTopCate(SrvCatesBean topCate) {
        this.topCate = topCate;
    }

    public String getAbgroup() {
        return abgroup;
    }

    public void setAbgroup(String abgroup) {
        this.abgroup = abgroup;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
