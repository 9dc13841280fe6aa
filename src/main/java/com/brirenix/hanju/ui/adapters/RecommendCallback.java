/*
 * Connects each BbsTopicViewHolder in the recommendation list to its TopicRecommendAdapter. The
 * dialog center, video player, operation helper and click listener are read from the adapter's
 * package-private fields at call time, so setters called after holders exist still take effect. A
 * like tap checks LikeStateProvider and hands the helper a task that adjusts the shown count.
 * Source strings are fixed to topic_detail_recommend. The board, from-page, delete and long-click
 * hooks do nothing.
 */
package com.brirenix.hanju.ui.adapters;

import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 话题列表的 view holder callback.
 */

public final class RecommendCallback implements BbsTopicViewHolder.AdapterCallback {
    /**
     * Owning adapter; onCreateViewHolder makes one callback per holder, all pointing here.
     */
    final TopicRecommendAdapter adapter;

    RecommendCallback(TopicRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public DialogFragmentCenter getDialogManager() {
        return this.adapter.mCenter;
    }

    @Override
    public void openTopicDetail(FeedItem bean) {
        // Null until setItemClickListener is called, so clicks before then are dropped.
        ItemClickListener<FeedItem> listener = this.adapter.mItemClickListener;
        if (listener != null) {
            listener.onItemClicked(bean);
        }
    }

    @Override
    public void onTopicLike(TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }
        // A liked topic is unliked with DecreaseLikeTask, otherwise it is liked with
        // IncreaseLikeTask. With no helper set, neither branch does anything and the count stays
        // as it is.
        int tid = topicInfo.getTid();
        if (LikeStateProvider.isLiked(tid)) {
            TopicOperationHelper topicOperationHelper = this.adapter.mTopicOperationHelper;
            if (topicOperationHelper != null) {
                topicOperationHelper.unlikeTopic(tid, "topic_detail_recommend", null, new DecreaseLikeTask(tid, this), null);
                return;
            }
            return;
        }
        TopicOperationHelper topicOperationHelper2 = this.adapter.mTopicOperationHelper;
        if (topicOperationHelper2 != null) {
            topicOperationHelper2.likeTopic(tid, "topic_detail_recommend", null, new IncreaseLikeTask(tid, this), null);
        }
    }

    @Override
    public Board getBoard() {
        return null;
    }

    @Override
    public int getViewMode() {
        return 1;
    }

    @Override
    public String getTopicSource() {
        return "topic_detail_recommend";
    }

    @Override
    public TopicVideoPlayUtil getVideoPlayer() {
        return adapter.mVideoUtil;
    }

    @Override
    public Set<Integer> getReportedTopics() {
        // A new empty set on each call, so the holder never sees a topic as reported, and anything
        // added to it is not kept.
        return new LinkedHashSet();
    }

    @Override
    public String getFromPage() {
        return null;
    }

    @Override
    public String getSource() {
        return "topic_detail_recommend";
    }

    @Override
    public void onDeleteSelect(BbsTopicViewHolder.ItemPosition itemPosition) {
    }

    @Override
    public void onLongClick(String title, TopicInfo info, BbsTopicViewHolder.ItemPosition bindItemToken, int flag) {
    }
}
