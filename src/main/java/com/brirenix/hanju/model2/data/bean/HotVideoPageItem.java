/*
 * Wraps a ready-made page of short videos with its refresh and more marks, all fixed in the
 * constructor, for a paging agent to read through PageData.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of short videos (search results) for a PageRequestAgent.
 */
public class HotVideoPageItem implements PageData<HotVideoItem> {
    private final List<HotVideoItem> items;
    private final boolean refresh;
    private final boolean more;

    public HotVideoPageItem(List<HotVideoItem> items, boolean refresh, boolean more) {
        // A null list becomes an empty one, so getItems and getPageItems never return null.
        this.items = items == null ? new ArrayList<>() : items;
        this.refresh = refresh;
        this.more = more;
    }

    public List<HotVideoItem> getItems() {
        return items;
    }

    @Override
    public List<HotVideoItem> getPageItems() {
        return items;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        // Taken as passed in, not worked out from the items.
        return more;
    }
}
