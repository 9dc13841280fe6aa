package com.brirenix.hanju.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.tv_library.common.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of a board as the series detail lists them: title, the start of the text, author
 * and time. A tap opens the topic.
 */
public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The topic screen. Named, not linked, so this list builds before that screen does. */
    private static final String TOPIC_DETAIL_SCREEN = "com.brirenix.hanju.ui.activity.TopicDetailActivity";

    private final Context mContext;
    /** A star's board (the series id is a star's); the topics then come from "明星" pages. */
    private final boolean mStarBoard;
    private final List<TopicInfo> mTopics = new ArrayList<>();
    private String mSeriesName;

    public TopicAdapter(Context context, boolean starBoard) {
        mContext = context;
        mStarBoard = starBoard;
    }

    /** The series (or searched name) the topics are about, shown on each row. */
    public void setSeriesName(String seriesName) {
        mSeriesName = seriesName;
        notifyDataSetChanged();
    }

    public void setTopics(List<TopicInfo> topics) {
        mTopics.clear();
        addTopics(topics);
    }

    public void addTopics(List<TopicInfo> topics) {
        if (topics != null) {
            mTopics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_topic, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TopicInfo topic = mTopics.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_detail_topic_title)).setText(topic.getTitle());
        String content = topic.getContent() != null ? topic.getContent().trim() : "";
        ((TextView) holder.itemView.findViewById(R.id.tv_detail_topic_content)).setText(content);
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(topic.getUserNick())) {
            info.append(topic.getUserNick());
        }
        if (topic.getPostTime() > 0) {
            info.append(info.length() > 0 ? "  " : "").append(NumberFormatter.format(topic.getPostTime()));
        }
        if (!TextUtils.isEmpty(mSeriesName)) {
            info.append(info.length() > 0 ? "  " : "").append("#").append(mSeriesName).append("#");
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_detail_topic_info)).setText(info);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClassName(mContext, TOPIC_DETAIL_SCREEN);
            intent.putExtra("tid", topic.getTid());
            intent.putExtra("title", topic.getTitle());
            intent.putExtra("src", mStarBoard ? "明星详情" : "剧集详情");
            mContext.startActivity(intent);
        });
    }
}
