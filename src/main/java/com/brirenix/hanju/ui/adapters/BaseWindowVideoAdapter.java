/*
 * Holds the shared row binding for short-video list adapters: a view holder that shows a
 * HotVideoItem's title, duration and cover, and toggles the item's collected state through
 * CollectStateCache. It also keeps a dialog reference for subclasses. setViews must run before
 * collectVideo, because it sets the item and the collected flag that the toggle flips.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.data.cache.CollectStateCache;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.applog.R;

public abstract class BaseWindowVideoAdapter extends BaseShortVideoAdapter {

    public static class BaseWindowVideoViewHolder extends RecyclerView.ViewHolder {

        protected HotVideoItem mVideo;
        protected ImageView mNiceIV;
        protected TextView mNiceTV;
        protected RelativeLayout mNiceRL;
        protected ImageView mLikeIV;
        protected RelativeLayout mLikeRL;
        protected TextView mTitleTV;
        protected TextView mCommentTV;
        protected TextView mDurationTV;
        protected ImageView mCoverIV;
        protected TextView mInfoTV;
        protected RelativeLayout mInfoRL;
        /**
         * Collected state of mVideo. setViews reads it from the cache and collectVideo flips it.
         * The like icon follows it only when setLike is called.
         */
        boolean isLike = false;
        protected View mMaskView;


        public BaseWindowVideoViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Writes the opposite of isLike to the cache before flipping the flag. An item first bound
         * as collected is uncollected on the first call, then collected again with the source tag
         * list on the next.
         */
        protected void collectVideo() {
            if (isLike) {
                CollectStateCache.uncollect(mVideo);
            } else {
                CollectStateCache.collect(mVideo, "list");
            }
            isLike = !isLike;
            setLike(isLike);
        }

        protected void setLike(boolean value) {
            mLikeIV.setImageResource(value ? R.mipmap.short_video_collect_done : R.mipmap.short_video_collect_undo);
        }

        protected void setNice(boolean value) {
            mNiceIV.setImageResource(value ? R.mipmap.short_video_nice_done : R.mipmap.short_video_nice_undo);
            mNiceTV.setTextColor(value ? ColorUtils.getColor(mNiceTV.getContext(), R.color.video_paragraph_title_selected) : ColorUtils.getColor(mNiceTV.getContext(), R.color.short_video_nice_text_normal));
        }

        protected void setViews(HotVideoItem item) {
            // A null item leaves the previous item, flag and views in place.
            if (item == null) {
                return;
            }
            mVideo = item;
            isLike = CollectStateCache.isCollected(item.getGvid());
            mTitleTV.setText(item.getTitle());
            // Items with no paragraph get an empty duration, which replaces any text left by the
            // row's previous item.
            mDurationTV.setText(item.getParagraph() != null ? NumberFormatter.formatDuration(item.getParagraph().getPd()) : "");
            Glide.with(mCoverIV.getContext()).load(item.getThumb()).apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.color.black)).into(mCoverIV);
        }

    }

    /**
     * Set through the base class's setter and left for subclasses to use.
     */
    protected DialogFragmentCenter mDialogFragmentCenter;

    @Override
    public void setDialogFragmentCenter(DialogFragmentCenter dialogFragmentCenter) {
        this.mDialogFragmentCenter = dialogFragmentCenter;
    }

}
