/*
 * Wraps a HotCategoryVideoAdapter, built from a category id and tab title, inside a load-more
 * delegate adapter. Impression callbacks and follow-state updates are forwarded to it, and
 * subclasses report how many adapters sit above it.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;


public abstract class BaseHotCategoryVideoDelegateAdapter extends BaseLoadMoreDelegateAdapter {
    private final HotCategoryVideoAdapter mHotCategoryVideoAdapter;

    public final HotCategoryVideoAdapter getHotCategoryVideoAdapter() {
        return this.mHotCategoryVideoAdapter;
    }

    public final void setImpressionCallback(BaseShortVideoAdapter.ShortVideoImpressionCallback cb) {
        this.mHotCategoryVideoAdapter.setImpressionCallback(cb);
    }


    public void updateFollowState(FollowUserResult data) {
        this.mHotCategoryVideoAdapter.updateFollowState(data);
    }

    public final void syncFollowState() {
        this.mHotCategoryVideoAdapter.sysFollowState();
    }

    /**
     * Returns the same inner adapter as getHotCategoryVideoAdapter.
     */
    public final HotCategoryVideoAdapter getMHotCategoryVideoAdapter() {
        return this.mHotCategoryVideoAdapter;
    }

    public abstract int getTopAdapterCount();


    @Override
    public void setLoadMoeState(int state) {
        // Only defers to the base class; no extra handling is added.
        super.setLoadMoeState(state);

    }

    public BaseHotCategoryVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager);
        this.mHotCategoryVideoAdapter = new HotCategoryVideoAdapter(cid, tabTitle);
    }
}
