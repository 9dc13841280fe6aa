package com.brirenix.hanju.post.model.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrPostList;

import java.util.List;

/**
 * A page of posts as the post list shows it: the server's page and whether it is the first.
 */
public class PostListData implements PageData<SvrPost> {
    private final SvrPostList mData;
    private final boolean mFirstPage;

    public PostListData(SvrPostList data, boolean firstPage) {
        mData = data;
        mFirstPage = firstPage;
    }

    public SvrPostList getData() {
        return mData;
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    @Override
    public List<SvrPost> getPageItems() {
        return mData != null ? mData.getPosts() : null;
    }

    @Override
    public boolean isRefresh() {
        return mFirstPage;
    }

    @Override
    public boolean hasMore() {
        return mData != null && mData.getMore() == 1;
    }
}
