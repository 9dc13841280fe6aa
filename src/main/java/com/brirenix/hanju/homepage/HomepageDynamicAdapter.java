/*
 * Lists a user's homepage content as either topics or short videos, never both. Once setTopics has
 * given a non-null topic list, the row count and every row type come from topics. Until then they
 * come from videos. Topic holders get their behaviour through an AdapterCallback that passes on
 * the injected video player, dialog manager, click listener and like listener. Video holders open
 * the player screen on a throttled tap and report each video's impression once, until resetVideos
 * clears that record.
 */
package com.brirenix.hanju.homepage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.ui.adapters.BbsTopicViewHolder;
import com.brirenix.hanju.ui.adapters.holder.BaseShortVideoViewHolder;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.adapters.callback.TopicLikeListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomepageDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_TOPIC = 1;
    private static final int ITEM_TYPE_VIDEO = 2;

    /**
     * Null until setTopics runs with a non-null list. Being non-null is what switches the whole
     * adapter into topic mode.
     */
    private List<TopicInfo> mTopicList;
    private List<HotVideoItem> mVideoList;
    private DialogFragmentCenter mCenter;
    private ItemClickListener<FeedItem> mClickListener;
    private TopicVideoPlayUtil mVideoPlayUtil;
    private TopicLikeListener mTopicLikeListener;
    /**
     * A single set shared by all topic holders through getReportedTopics, so a topic recorded by
     * one row counts as recorded for all of them.
     */
    private Set<Integer> mReportTopics = new HashSet<>();
    /**
     * Video impressions already reported. Lookups rely on HotVideoItem's equals and hashCode.
     */
    private HashSet<HotVideoItem> mImpressReportedVideos = new HashSet<>();

    private boolean mIsSelf;

    public HomepageDynamicAdapter(boolean isSelf) {
        this.mIsSelf = isSelf;
    }

    public HomepageDynamicAdapter bindCenter(DialogFragmentCenter c) {
        mCenter = c;
        return this;
    }

    public void resetVideos(List<HotVideoItem> videoList) {
        // Cleared so that videos in the new list are reported again when they appear.
        mImpressReportedVideos.clear();
        mVideoList = videoList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object this adapter already holds, which may be a list an earlier
     * caller passed in. Impression records are kept, so videos seen before are not reported twice.
     */
    public void appendVideos(List<HotVideoItem> videoList) {
        if (mVideoList != null) {
            mVideoList.addAll(videoList);
        } else {
            mVideoList = videoList;
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and leaves the current topics in place. The copy into an
     * adapter-owned list means later changes to the caller's list do not affect the rows.
     */
    public void setTopics(List<TopicInfo> topicList) {
        if (topicList == null) {
            return;
        }
        if (mTopicList == null) {
            mTopicList = new ArrayList<>();
        }
        mTopicList.clear();
        mTopicList.addAll(topicList);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener<FeedItem> clickListener) {
        mClickListener = clickListener;
    }

    public void setTopicLikeListener(TopicLikeListener topicLikeListener) {
        mTopicLikeListener = topicLikeListener;
    }

    public void setVideoPlayUtil(TopicVideoPlayUtil videoPlayUtil) {
        mVideoPlayUtil = videoPlayUtil;
    }

    /**
     * Removes at most one topic with this tid, then rebinds every row.
     */
    public void deleteTopic(int tid) {
        removeTopicByTid(tid, mTopicList);
        notifyDataSetChanged();
    }

    /**
     * The break right after remove matters: continuing a for-each loop over an ArrayList after
     * removing from it would throw ConcurrentModificationException. As a result, only the first
     * topic that matches is removed.
     */
    private void removeTopicByTid(int tid, List<TopicInfo> mTopicList) {
        for (TopicInfo topic : mTopicList) {
            if (topic.getTid() == tid) {
                mTopicList.remove(topic);
                break;
            }
        }
    }

    /**
     * Topics take priority even when their list is empty. For example, an empty topic list with 5
     * videos gives 0 rows.
     */
    @Override
    public int getItemCount() {
        if (mTopicList != null) {
            return mTopicList.size();
        }
        if (mVideoList != null) {
            return mVideoList.size();
        }
        return 0;
    }

    /**
     * The type depends only on which list is set, not on the position, so all rows share one type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mTopicList != null) {
            return ITEM_TYPE_TOPIC;
        }
        return ITEM_TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_empty, parent, false));
            case ITEM_TYPE_TOPIC:
                // The parent's width at the moment the holder is created is handed to the topic
                // holder, together with the "user_home" page tag.
                BbsTopicViewHolder topicHolder = new BbsTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_topic_item, parent, false), "user_home", parent.getWidth());
                topicHolder.setAdapterCallback(new BbsTopicViewHolder.AdapterCallback() {
                    @Override
                    public TopicVideoPlayUtil getVideoPlayer() {
                        return mVideoPlayUtil;
                    }

                    @Override
                    public void openTopicDetail(FeedItem hotTopic) {
                        if (mClickListener != null) {
                            mClickListener.onItemClicked(hotTopic);
                        }
                    }

                    // Deleting from the menu does nothing on this page; removal happens only
                    // through deleteTopic.
                    @Override
                    public void onDeleteSelect(BbsTopicViewHolder.ItemPosition itemPosition) {
                    }

                    @Override
                    public DialogFragmentCenter getDialogManager() {
                        return mCenter;
                    }

                    @Override
                    public String getFromPage() {
                        return "user_home";
                    }

                    @Override
                    public void onTopicLike(TopicInfo topicInfo) {
                        if (mTopicLikeListener != null) {
                            mTopicLikeListener.onLike(topicInfo);
                        }
                    }

                    @Override
                    public Set<Integer> getReportedTopics() {
                        return mReportTopics;
                    }

                    @Override
                    public String getTopicSource() {
                        return "";
                    }

                    @Override
                    public String getSource() {
                        return null;
                    }

                    @Override
                    public int getViewMode() {
                        return 1;
                    }

                    @Override
                    public Board getBoard() {
                        return null;
                    }

                    @Override
                    public void onLongClick(String text, TopicInfo topicInfo, BbsTopicViewHolder.ItemPosition itemPosition, int position) {
                    }
                });
                return topicHolder;
            case ITEM_TYPE_VIDEO:
                return new ShortVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bounds check skips binding when a position no longer fits the list, for example just
        // after a removal, and leaves the holder's old content in place.
        if (holder instanceof BbsTopicViewHolder) {
            if (mTopicList != null && position >= 0 && position < mTopicList.size()) {
                ((BbsTopicViewHolder)holder).setView(mTopicList.get(position), new BbsTopicViewHolder.ItemPosition(position), false, false);
            }
            return;
        }
        if (holder instanceof ShortVideoViewHolder) {
            if (mVideoList != null && position >= 0 && position < mVideoList.size()) {
                ((ShortVideoViewHolder)holder).setViews(position);
            }
            return;
        }

    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = itemView.findViewById(R.id.home_empty_view);
            // Only the user's own page swaps in the self-specific empty text; other pages keep the
            // text set in the layout.
            if (mIsSelf) {
                emptyText.setText(R.string.up_no_discussions_yet_self);
            }
        }

    }

    private class ShortVideoViewHolder extends BaseShortVideoViewHolder {

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public HotVideoItem getHotVideoItem(int position) {
            // Reads straight from the adapter's current video list, so it relies on the bounds
            // check in onBindViewHolder.
            return mVideoList.get(position);
        }

        @Override
        public void initClickListener(int position) {
            itemView.setOnClickListener(v -> {
                // Taps on this key within 1000 ms of an allowed one are ignored. The analytics
                // click call below still runs for every tap.
                if (ClickThrottle.getInstance().isClickAllowed("homepage_dynamic_video_click", 1000L)) {
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), VideoShortTopPlayActivity.class);
                    // HotVideoItem has to implement Serializable, or this cast throws
                    // ClassCastException when the tap happens.
                    intent.putExtra("shortVideo", (Serializable) mVideoList.get(position));
                    intent.putExtra("from", "userinfo");
                    // The same page label is used as the impression source in onImpression.
                    intent.putExtra("play_source_page", "\u7528\u6237\u4e3b\u9875");
                    itemView.getContext().startActivity(intent);
                    EventTracker.trackEvent(itemView.getContext(), "short_video_click_count", "up\u4e3b\u4e3b\u9875");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        @Override
        public void onImpression(HotVideoItem topicVideo) {
            // Reports each video once. A repeat impression of the same item is skipped until
            // resetVideos clears the set.
            if (!mImpressReportedVideos.contains(topicVideo)) {
                ImpressionTracker.getInstance().reportVideoImpression(topicVideo, "\u7528\u6237\u4e3b\u9875");
                mImpressReportedVideos.add(topicVideo);
            }
        }
    }

}
