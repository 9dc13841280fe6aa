/*
 * Joins a top section and the SecondaryPostAdapter comment section into one vlayout
 * DelegateAdapter, so both scroll in one RecyclerView. Paging calls from IPagePresenter go only to
 * the comment section. The getters let the owner configure each section, for example binding post
 * data and listeners.
 */
package com.brirenix.hanju.post;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter;

import java.util.List;

public class SecondaryPostDelegateAdapter extends DelegateAdapter implements IPagePresenter<SvrSecondaryCommentBrief> {

    private SecondaryPostTopAdapter mDetailTopAdapter;
    private SecondaryPostAdapter mDetailAdapter;

    /**
     * The order of addAdapter decides the layout: the top section sits above the comment list.
     */
    public SecondaryPostDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mDetailTopAdapter = new SecondaryPostTopAdapter();
        mDetailAdapter = new SecondaryPostAdapter();
        addAdapter(mDetailTopAdapter);
        addAdapter(mDetailAdapter);
    }

    @Override
    public void setPageItems(List<SvrSecondaryCommentBrief> items) {
        mDetailAdapter.setPageItems(items);
    }

    @Override
    public void appendPageItems(List<SvrSecondaryCommentBrief> items) {
        mDetailAdapter.appendPageItems(items);
    }

    /**
     * Callers use this to call the bind methods and setListener before items arrive.
     */
    public SecondaryPostAdapter getDetailAdapter() {
        return mDetailAdapter;
    }

    public SecondaryPostTopAdapter getDetailTopAdapter() {
        return mDetailTopAdapter;
    }
}
