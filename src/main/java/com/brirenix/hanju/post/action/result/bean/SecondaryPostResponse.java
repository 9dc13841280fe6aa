package com.brirenix.hanju.post.action.result.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;

import java.util.List;

/**
 * One answer of a post's replies as a page for the list: the server's result, and where the
 * slice starts (a slice from 0 replaces the list, later ones are appended).
 */
public class SecondaryPostResponse implements PageData<SvrSecondaryCommentBrief> {
    private final SvrSecondaryPostResult mResult;
    private final int mStart;

    public SecondaryPostResponse(SvrSecondaryPostResult result, int start) {
        mResult = result;
        mStart = start;
    }

    public SvrSecondaryPostResult getResult() {
        return mResult;
    }

    public int getStart() {
        return mStart;
    }

    @Override
    public List<SvrSecondaryCommentBrief> getPageItems() {
        return mResult.getComments();
    }

    @Override
    public boolean isRefresh() {
        return mStart == 0;
    }

    @Override
    public boolean hasMore() {
        List<SvrSecondaryCommentBrief> items = mResult.getComments();
        int count = items == null ? 0 : items.size();
        return mStart + count < mResult.getTotal();
    }
}
