package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrCateVideo;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a category's short videos as its tab shows it: the category, the page number (in
 * type) and whether it is the first page.
 */
public class VideoListResponse implements PageData<HotVideoItem> {
    private int cateId;
    private SvrCateVideo video;
    private int type;
    private boolean firstPage;
    private String abgroup;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public SvrCateVideo getVideo() {
        return video;
    }

    public void setVideo(SvrCateVideo video) {
        this.video = video;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public String getAbgroup() {
        return abgroup;
    }

    public void setAbgroup(String abgroup) {
        this.abgroup = abgroup;
    }

    /** The category the page belongs to. */
    public int getCid() {
        return cateId;
    }

    /** The page's videos; none (an empty list) when the answer carries no videos, e.g. an error answer. */
    @Override
    public List<HotVideoItem> getPageItems() {
        return video == null || video.getVideos() == null ? new ArrayList<>() : video.getVideos();
    }

    @Override
    public boolean isRefresh() {
        return firstPage;
    }

    @Override
    public boolean hasMore() {
        return video != null && video.getMore() == 1;
    }
}
