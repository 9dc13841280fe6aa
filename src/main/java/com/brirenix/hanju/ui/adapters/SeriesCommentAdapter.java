/*
 * Renders hot comments on a series as a vertical list section of a vlayout DelegateAdapter. Each
 * row binds one comment's avatar, nickname and text, and setSeriesComments swaps the backing list
 * and redraws the rows.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.net.bean.SeriesComment;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Series Comment Adapter (for DelegateAdapter)
 * 剧集评论适配器（适配于DelegateAdapter）
 *
 */
public class SeriesCommentAdapter extends DelegateAdapter.Adapter<SeriesCommentAdapter.CommentViewHolder> {

    private List<SeriesComment> mSeriesComments;

    public SeriesCommentAdapter() {
        mSeriesComments = new ArrayList<>();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One comment per row in a plain vertical stack.
        return new LinearLayoutHelper();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_hot_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        holder.setViews(mSeriesComments.get(position));
    }

    @Override
    public int getItemCount() {
        return mSeriesComments.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView mAvatarIV;
        private TextView mNickTV;
        private TextView mCommentTV;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mAvatarIV = itemView.findViewById(R.id.comment_head_view);
            mNickTV = itemView.findViewById(R.id.comment_nick_tv);
            mCommentTV = itemView.findViewById(R.id.comment_content_tv);
        }

        public void setViews(SeriesComment seriesComment) {
            // A gray ring of width 1 around the avatar, set again on every bind because holders
            // are recycled.
            mAvatarIV.setColor(0xFFBABABA);
            mAvatarIV.setWitdth(1);
            // The circle crop matches the round avatar frame.
            Glide.with(mAvatarIV.getContext()).load(seriesComment.getPortrait()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
            mNickTV.setText(seriesComment.getNickName());
            mCommentTV.setText(seriesComment.getContent());
        }
    }

    public void setSeriesComments(List<SeriesComment> list) {
        if (list != null) {
            // Stored by reference, so later changes to the caller's list show after the next
            // refresh; a null list keeps the current comments.
            this.mSeriesComments = list;
        }
        notifyDataSetChanged();
    }
}
