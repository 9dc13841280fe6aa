package com.brirenix.hanju.common.page.agent;

import java.util.List;

/**
 * One page of a paged list as a screen's view model delivers it to PageRequestAgent: its items,
 * whether it is the first page of a refresh (so it replaces what was shown) and whether the
 * server has more pages after it.
 */
public interface PageData<T> {

    /** The page's items (may be null or empty). */
    List<T> getPageItems();

    /** True for the first page of a (re)load: it replaces the list instead of extending it. */
    boolean isRefresh();

    /** Whether another page can be asked for after this one. */
    boolean hasMore();
}
