/*
 * Supplies the recommended topics under a topic detail page as one vlayout delegate with a linear
 * layout, each row bound to a BbsTopicViewHolder. Pages of TopicInfo come in through setPageItems,
 * which replaces the list, or appendPageItems, which adds to it; both refresh every row.
 * Collaborators are injected by setters and read by RecommendCallback through package-private
 * fields. recountLikeCount lets the like tasks change a topic's count in place.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页相关推荐.
 */

public final class TopicRecommendAdapter extends DelegateAdapter.Adapter<BbsTopicViewHolder> implements IPagePresenter<TopicInfo> {

    /**
     * Index in this list equals adapter position; onBindViewHolder and recountLikeCount both
     * depend on that.
     */
    private final List<TopicInfo> mTopicList = new ArrayList<>();
    DialogFragmentCenter mCenter;
    TopicVideoPlayUtil mVideoUtil;
    TopicOperationHelper mTopicOperationHelper;
    ItemClickListener<FeedItem> mItemClickListener;

    @Override
    public void appendPageItems(List<TopicInfo> items) {
        // addAll throws on a null list; the full notifyDataSetChanged rebinds every visible row
        // rather than only the new range.
        mTopicList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setPageItems(List<TopicInfo> items) {
        // Clearing first leaves only the new page; an empty page empties the adapter.
        mTopicList.clear();
        mTopicList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTopicList.size();
    }

    @Override
    public void onBindViewHolder(BbsTopicViewHolder holder, int position) {
        // A new ItemPosition on each bind carries the current index, so it stays right after the
        // list changes.
        holder.setView(mTopicList.get(position), new BbsTopicViewHolder.ItemPosition(position), false, false);
    }

    @Override
    public LinearLayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        return helper;
    }

    @Override
    public BbsTopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's width is captured when the holder is created, and each holder gets its own
        // RecommendCallback bound to this adapter.
        BbsTopicViewHolder holder = new BbsTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bbs_texttop_video, parent, false), "topic_detail_recommend", parent.getWidth());
        holder.setAdapterCallback(new RecommendCallback(this));
        return holder;
    }

    /**
     * 喜欢状态改变后调整喜欢数量.
     */
    final void recountLikeCount(int addCount, int tid) {
        // Only the first topic with a matching tid changes; e.g. a count of 5 with addCount -1
        // becomes 4. If no topic matches, no count changes, but the list still refreshes.
        for (TopicInfo topic : mTopicList) {
            if (topic.getTid() == tid) {
                topic.setLikeCount(topic.getLikeCount() + addCount);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Set dialog fragment center.
     */
    public final void setCenter(DialogFragmentCenter center) {
        mCenter = center;
    }

    /**
     * Set video util.
     */
    public final void setVideoUtil(TopicVideoPlayUtil videoUtil) {
        mVideoUtil = videoUtil;
    }

    /**
     * Set topic operation for like.
     */
    public final void setTopicOperationHelper(TopicOperationHelper opHelper) {
        // Until this is set, like taps in RecommendCallback do nothing.
        mTopicOperationHelper = opHelper;
    }

    /**
     * Set item click listener.
     */
    public final void setItemClickListener(ItemClickListener<FeedItem> listener) {
        mItemClickListener = listener;
    }

}
