package com.brirenix.hanju.model2.tools.page;

import com.brirenix.hanju.common.page.agent.PageData;

/**
 * One page as the server answered it (R), turned into the items (T) a paged list shows.
 * Subclasses say how the items and the "more" flag are read from the answer.
 */
public abstract class PageRequest<R, T> implements PageData<T> {
    private R mData;
    private boolean mFirstPage;

    public void setData(R data) {
        mData = data;
    }

    public R getData() {
        return mData;
    }

    public void setFirstPage(boolean firstPage) {
        mFirstPage = firstPage;
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    @Override
    public boolean isRefresh() {
        return mFirstPage;
    }
}
