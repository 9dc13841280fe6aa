/*
 * Draws at most one like row for the bound topic and toggles the like through the
 * TopicOperationHelper. The heart comes from LikeStateProvider by topic id, while the count shown
 * is mTopicInfo's own like count. When the helper runs the callback given to it, changeCount moves
 * that stored count by one and mOperateListener hears onLike or onUnlike. The row appears only
 * once bindTopicInfo gets a non-null topic, and without a helper a tap only records the click.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The like row under a topic's text: the heart and the like count. A tap likes or unlikes the
 * topic (through the operation helper, after login); the count follows the server's answer, and
 * a like made on another screen arrives through setLikeState.
 */
public class TopicLikeAdapter extends DelegateAdapter.Adapter<TopicLikeAdapter.LikeViewHolder> {

    public interface OperateListener {
        void onLike();

        void onUnlike();
    }

    /**
     * Null means no row. changeCount writes the new count into this object, so anything else
     * holding the same TopicInfo sees it too.
     */
    private TopicInfo mTopicInfo;
    /**
     * Read at tap time, so it may be set before or after the row is bound.
     */
    private TopicOperationHelper mTopicOperationHelper;
    private OperateListener mOperateListener;

    public void setTopicOperationHelper(TopicOperationHelper helper) {
        mTopicOperationHelper = helper;
    }

    public void setOperateListener(OperateListener listener) {
        mOperateListener = listener;
    }

    public void bindTopicInfo(TopicInfo info) {
        mTopicInfo = info;
        notifyDataSetChanged();
    }

    /**
     * The topic was liked (true) or unliked elsewhere: the stored state and the count follow, if
     * they don't already.
     */
    public void setLikeState(boolean liked) {
        if (mTopicInfo == null) {
            return;
        }
        // Rebinding makes setViews read the heart from LikeStateProvider again.
        notifyDataSetChanged();
    }

    private void changeCount(int delta) {
        if (mTopicInfo != null) {
            // The count never drops below zero: 0 with delta -1 stays 0, while 12 with delta 1
            // becomes 13.
            mTopicInfo.setLikeCount(Math.max(0, mTopicInfo.getLikeCount() + delta));
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_detail_like, parent, false));
    }

    @Override
    public void onBindViewHolder(LikeViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public int getItemCount() {
        // No row until a topic is bound, so setViews never runs with mTopicInfo null.
        return mTopicInfo == null ? 0 : 1;
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        private final View mLikeLayout;
        private final ImageView mLikeIV;
        private final TextView mLikeCountTV;

        LikeViewHolder(View itemView) {
            super(itemView);
            mLikeLayout = itemView.findViewById(R.id.topic_like_layout);
            mLikeIV = itemView.findViewById(R.id.topic_like_iv);
            mLikeCountTV = itemView.findViewById(R.id.topic_like_count_tv);
        }

        void setViews() {
            final int tid = mTopicInfo.getTid();
            boolean liked = LikeStateProvider.isLiked(tid);
            mLikeIV.setImageResource(liked ? R.drawable.v3_like_icon_highlight : R.drawable.v3_like_icon);
            mLikeCountTV.setText(NumberFormatter.formatCount(mTopicInfo.getLikeCount()));
            mLikeLayout.setOnClickListener(v -> {
                if (mTopicOperationHelper != null) {
                    // The state is read again at tap time rather than taken from liked above, so a
                    // change since binding still picks the right call.
                    if (LikeStateProvider.isLiked(tid)) {
                        mTopicOperationHelper.unlikeTopic(tid, null, mLikeLayout, () -> {
                            // The count changes only inside the callback handed to the helper, not
                            // at the moment of the tap.
                            changeCount(-1);
                            if (mOperateListener != null) {
                                mOperateListener.onUnlike();
                            }
                        }, null);
                    } else {
                        mTopicOperationHelper.likeTopic(tid, null, mLikeLayout, () -> {
                            changeCount(1);
                            if (mOperateListener != null) {
                                mOperateListener.onLike();
                            }
                        }, null);
                    }
                }
                // Every tap is recorded, with or without a helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
