/*
 * Holds one page of search results, with the refresh and more flags fixed at construction, in the
 * PageData form that paged lists read.
 */
package com.brirenix.hanju.search.fragment;

import com.brirenix.hanju.common.page.agent.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search results for a PageRequestAgent.
 */
public class SearchPageItem<T> implements PageData<T> {
    private final List<T> items;
    private final boolean refresh;
    private final boolean more;

    public SearchPageItem(List<T> items, boolean refresh, boolean more) {
        // A null list becomes an empty one, so getItems and getPageItems never return null.
        this.items = items == null ? new ArrayList<>() : items;
        this.refresh = refresh;
        this.more = more;
    }

    /**
     * Returns the same list object as getPageItems.
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public List<T> getPageItems() {
        return items;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        return more;
    }
}
