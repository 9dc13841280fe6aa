/*
 * Stacks the video card adapter above a load-more adapter in one vlayout DelegateAdapter and feeds
 * them pages of recommended videos. mList holds a visibility entry for each card followed by one
 * LoadMoreItem. That same list is handed to the video adapter on every page update. setPageItems
 * must run before appendPageItems, because appending inserts before the last entry.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model2.data.bean.LoadMoreItem;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.tools.listVisibility.VisibilityItem;

import java.util.ArrayList;
import java.util.List;

public class VideoFlowDelegateAdapter extends DelegateAdapter implements IPagePresenter<SvrRecommendHotVideoItem> {


    private VideoFlowAdapter mVideoFlowAdapter;
    private LoadMoreAdapter mLoadMoreAdapter;
    private List<VisibilityItem> mList = new ArrayList<>();
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * The order of the addAdapter calls sets the display order: video cards first, the load-more
     * row last.
     */
    public VideoFlowDelegateAdapter(LoginScopeCoroutines scope, VirtualLayoutManager layoutManager) {
        super(layoutManager);
        mLoginScopeCoroutines = scope;
        mVideoFlowAdapter = new VideoFlowAdapter(mLoginScopeCoroutines);
        mLoadMoreAdapter = new LoadMoreAdapter();
        addAdapter(mVideoFlowAdapter);
        addAdapter(mLoadMoreAdapter);
    }

    /**
     * Each wrapper comes from the video adapter because VideoFlowItem is an inner class of it.
     */
    private List<VideoFlowAdapter.VideoFlowItem> getVideoFlowItems(List<SvrRecommendHotVideoItem> items) {
        List<VideoFlowAdapter.VideoFlowItem> videoFlowItems = new ArrayList<>();
        for (SvrRecommendHotVideoItem videoItem : items) {
            videoFlowItems.add(mVideoFlowAdapter.getVideoFlowItem(videoItem));
        }
        return videoFlowItems;
    }

    @Override
    public void appendPageItems(List<SvrRecommendHotVideoItem> videoFlowItems) {
        List<VideoFlowAdapter.VideoFlowItem> items = getVideoFlowItems(videoFlowItems);
        // insert before the trailing load-more item
        mList.addAll(mList.size() - 1, items);
        mVideoFlowAdapter.appendVideoFlowItems(items, mList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which the video adapter also holds, so any change reaches both.
     */
    public List<VisibilityItem> getList() {
        return mList;
    }

    public LoadMoreAdapter getLoadMoreAdapter() {
        return mLoadMoreAdapter;
    }

    public VideoFlowAdapter getVideoFlowAdapter() {
        return mVideoFlowAdapter;
    }

    @Override
    public void setPageItems(List<SvrRecommendHotVideoItem> videoFlowItems) {
        List<VideoFlowAdapter.VideoFlowItem> items = getVideoFlowItems(videoFlowItems);
        // Rebuilds the list so that the LoadMoreItem ends up as its last entry.
        mList.clear();
        mList.addAll(items);
        mList.add(new LoadMoreItem());
        mVideoFlowAdapter.setVideoFlowItems(items, mList);
        notifyDataSetChanged();
    }
}
