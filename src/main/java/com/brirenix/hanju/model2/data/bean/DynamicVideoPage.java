package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.HotVideosResult;

import java.util.List;

/**
 * One loaded page of a star's video feed: the server's page, whether it is page 1 (a refresh,
 * which replaces the list) and whether the server has more after it.
 */
public class DynamicVideoPage implements PageData<HotVideoItem> {
    private HotVideosResult result;
    private boolean refresh;
    private boolean hasMore;

    public DynamicVideoPage(HotVideosResult result, boolean refresh) {
        this.result = result;
        this.refresh = refresh;
        this.hasMore = result != null && result.getMore() == 1;
    }

    public HotVideosResult getResult() {
        return result;
    }

    @Override
    public List<HotVideoItem> getPageItems() {
        return result == null ? null : result.getVideos();
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }
}
