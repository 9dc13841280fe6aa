/*
 * Fills a recycled short-video card from a HotVideoItem that a subclass supplies for a position,
 * then hands click wiring and impression reporting back to the subclass. setViews drives the
 * sequence: it calls getHotVideoItem first, fills the thumbnail, pc badge, pd, title, counts and
 * publish time, then calls initClickListener, and onImpression runs later from the DisplayStatView
 * callback.
 */
package com.brirenix.hanju.ui.adapters.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.brirenix.hanju.common.util.ResUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public abstract class BaseShortVideoViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mVideoIV;
    private final TextView mVideoPcTV;
    private final TextView mVideoDurationTV;
    private final TextView mVideoTitleTV;
    private final TextView mVideoPlayCountTV;
    private final TextView mVideoPostCountTV;
    private final TextView mVideoCommitTimeTV;
    private final DisplayStatView mDisPlayStateView;

    /**
     * Each child view is looked up once per holder, so later setViews calls only write into cached
     * references.
     */
    public BaseShortVideoViewHolder(View itemView) {
        super(itemView);
        mVideoIV = itemView.findViewById(R.id.hanju_search_short_video_thumb_iv);
        mVideoPcTV = itemView.findViewById(R.id.hanju_search_short_video_pc_tv);
        mVideoDurationTV = itemView.findViewById(R.id.hanju_search_short_video_duration_tv);
        mVideoTitleTV = itemView.findViewById(R.id.hanju_search_short_video_title_tv);
        mVideoPlayCountTV = itemView.findViewById(R.id.hanju_short_video_play_count_tv);
        mVideoPostCountTV = itemView.findViewById(R.id.hanju_short_video_post_count_tv);
        mVideoCommitTimeTV = itemView.findViewById(R.id.hanju_short_video_commit_time_tv);
        mDisPlayStateView = itemView.findViewById(R.id.display_stat_view);
    }

    @SuppressLint("SetTextI18n")
    public void setViews(final int position) {
        final HotVideoItem item = getHotVideoItem(position);

        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image;
        // the radius is the home_common_radius dimension truncated to an int.
        Glide.with(mVideoIV.getContext())
                .load(item.getThumb())
                .apply(new RequestOptions().transform(new CenterCrop(),
                        new RoundedCorners((int) ResUtil.getDimension(R.dimen.home_common_radius))))
                .into(mVideoIV);
        // The badge is hidden first because holders are recycled, so a card that once showed a
        // badge does not keep it for the next item. Example: pc 3 shows "3p"; pc 1 or a missing
        // paragraph gives "hidden".
        mVideoPcTV.setVisibility(View.GONE);
        int pc = item.getParagraph() != null ? item.getParagraph().getPc() : 0;
        if (pc > 1) {
            mVideoPcTV.setVisibility(View.VISIBLE);
            mVideoPcTV.setText(pc + "p");
        }
        int pd = item.getParagraph() != null ? item.getParagraph().getPd() : 0;
        mVideoDurationTV.setText(NumberFormatter.formatDuration(pd));
        mVideoTitleTV.setText(item.getTitle());

        // A missing count object makes both the play and the post counts fall back to 0 instead of
        // leaving old text behind.
        int playCount = item.getCount() != null ? item.getCount().getPlay() : 0;
        mVideoPlayCountTV.setText(NumberFormatter.formatCount(playCount));

        int postCount = item.getCount() != null ? item.getCount().getPost() : 0;
        mVideoPostCountTV.setText(NumberFormatter.formatCount(postCount));

        mVideoCommitTimeTV.setText(NumberFormatter.formatTime(item.getPublishTime()));

        initClickListener(position);

        mDisPlayStateView.setHeightRate(0.9f);
        mDisPlayStateView.setTimeThreshold(1000);
        // The lambda captures the item from this bind, so each rebind sets a listener that carries
        // the new item.
        mDisPlayStateView.setListener(() -> onImpression(item));
    }

    public abstract void onImpression(HotVideoItem item);

    public abstract void initClickListener(int position);

    /**
     * Must return a non-null item for any position passed to setViews, because setViews reads from
     * it without a null check.
     */
    public abstract HotVideoItem getHotVideoItem(int position);
}
