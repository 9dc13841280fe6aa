/*
 * Lists a user's forum topics, each row showing its post date, board-prefixed title, reply count
 * and like count. Tapping a row opens the topic detail screen. The first tap per topic in this
 * adapter also reports the view to TopicViewReporter. Data arrives through resetData, which takes
 * over the given list, or appendData, which first strips topics whose id is already held.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.TopicViewReporter;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.activity.TopicDetailActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 我的帖子
 */
public class MyTopicsAdapter extends RecyclerView.Adapter<MyTopicsAdapter.TopicViewHolder> {

    private List<TopicInfo> topics;
    /**
     * Ids already reported from this adapter; it is never cleared, so a topic tapped before
     * resetData is not reported again.
     */
    private Set<Integer> mReportTopics;
    private Context context;

    /**
     * The isStar field initializer runs before this body even though it is written later, so the
     * value passed here is the one kept.
     */
    public MyTopicsAdapter(Context context, boolean isStar) {
        this.isStar = isStar;
        this.topics = new ArrayList<>();
        this.mReportTopics = new HashSet<>();
        this.context = context;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = View.inflate(parent.getContext(), R.layout.activity_mytopic_item, null);
        return new TopicViewHolder(itemView);
    }

    private boolean isStar = false;

    @Override
    public void onBindViewHolder(final TopicViewHolder viewHolder, int position) {
        TopicInfo topic = topics.get(position);
        viewHolder.date.setText(transferLongToDate(topic.getPostTime()));
        // With board "News" and title "Hi there\n" the row reads 【News】Hithere; an empty board
        // drops the bracketed prefix.
        viewHolder.title.setText(StringUtils.isEmpty(topic.getBoard()) ? deleteSpaceAndEnter(topic.getTitle()) : "【" + topic.getBoard() + "】" + deleteSpaceAndEnter(topic.getTitle()));
        viewHolder.replyCount.setText(topic.getReplyCount() + "");
        viewHolder.likeCount.setText(topic.getLikeCount() + "");
        final int tid = topic.getTid();
        viewHolder.itemView.setOnClickListener(v -> {
            // Repeat taps on one topic open the detail screen each time but report only once.
            if (!mReportTopics.contains(tid)) {
                TopicViewReporter.Companion.getInstance().reportTopic(topic.getTid());
                mReportTopics.add(tid);
            }
            Intent intent = new Intent();
            intent.setClass(context, TopicDetailActivity.class);
            intent.putExtra("tid", topic.getTid());
            intent.putExtra("title", StringUtils.isEmpty(topic.getBoard()) ? "" : topic.getBoard());
            intent.putExtra("is_from_star", isStar);
            context.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private String deleteSpaceAndEnter(String content) {
        // Each pattern matches one literal character, so tabs and carriage returns are kept.
        return content.replaceAll(" ", "").replaceAll("\n", "");
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Keeps the given list itself, not a copy, so later appendData calls add into the caller's
     * list.
     */
    public void resetData(List<TopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    public void appendData(List<TopicInfo> topics) {
        // filterList removes duplicates from the list passed in, so the caller's list must support
        // removal.
        filterList(topics);
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * 剔除topics里面已存在的元素
     */
    private void filterList(List<TopicInfo> topics) {
        // Checks only against topics already held: with held ids 1 and 2, incoming 2, 3, 3 becomes
        // 3, 3.
        Iterator<TopicInfo> iterator = topics.iterator();
        while (iterator.hasNext()) {
            TopicInfo topica = iterator.next();
            for (TopicInfo topicb : this.topics) {
                if (topica.getTid() == topicb.getTid()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView title;
        private TextView replyCount;
        private TextView likeCount;

        public TopicViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.mytopic_item_date);
            title = itemView.findViewById(R.id.mytopic_item_title);
            replyCount = itemView.findViewById(R.id.mytopic_item_reply);
            likeCount = itemView.findViewById(R.id.mytopic_item_like);
        }
    }

    /**
     * 毫秒时间戳转为日期字符串
     */
    private String transferLongToDate(Long time) {
        // Uses the device's default time zone, so one timestamp can show a different day on
        // devices in other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return sdf.format(date);
    }
}
