/*
 * Adds an inline error area on top of the load-more footer behaviour. Subclasses report their
 * content item count and may build the error sub-adapter with newInlineErrorInfoAdapter, storing
 * it in mInlineErrorInfoAdapter. Until that field is set, setting or clearing the error does
 * nothing.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.sub.InlineErrorInfoAdapter;

/**
 * 基础的推荐DelegateAdapter
 */
public abstract class BaseRecommendDelegateAdapter extends BaseLoadMoreDelegateAdapter {

    protected InlineErrorInfoAdapter mInlineErrorInfoAdapter;

    public abstract int getContentAdaptersItemCount();

    public BaseRecommendDelegateAdapter(VirtualLayoutManager manager) {
        super(manager);
    }

    protected InlineErrorInfoAdapter newInlineErrorInfoAdapter() {
        // Inline error info layout
        return new InlineErrorInfoAdapter(R.layout.layout_recommend_inline_error);
    }

    public void setInlineErrorInfo(String title, String message) {
        if (mInlineErrorInfoAdapter != null) {
            mInlineErrorInfoAdapter.setErrorInfo(title, message);
        }
    }

    public void clearInlineErrorInfoAdapter() {
        if (mInlineErrorInfoAdapter != null) {
            // Clearing passes a null title and message rather than removing the sub-adapter.
            mInlineErrorInfoAdapter.setErrorInfo(null, null);
        }
    }

}
