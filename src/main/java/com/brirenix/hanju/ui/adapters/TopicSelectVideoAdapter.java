/*
 * A RecyclerView adapter that lists server video drafts page by page and lets the user pick one of
 * them. Pages come in through setPageItems, which replaces the list, and appendPageItems, which
 * adds to it; both force a full redraw. A row click stores that row's draft as the adapter-wide
 * selection, and that setter redraws every row again. Each row then compares its gvid with the
 * selection's gvid to choose the selected or unselected icon, and a matching row also makes the
 * optional completion TextView visible.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class TopicSelectVideoAdapter extends RecyclerView.Adapter<TopicSelectVideoAdapter.DraftVideosViewHolder> implements IPagePresenter<SvrVideoDraft> {

    /**
     * Starts as an empty list, so appendPageItems works even before any setPageItems call. After
     * setPageItems, this field holds the caller's list itself rather than a copy, so later appends
     * add into that same list.
     */
    private java.util.List<com.brirenix.hanju.contribute.model.bean.SvrVideoDraft> mDraftVideos = new ArrayList<>();

    /**
     * Optional view that is made VISIBLE once any bound row matches the selection; nothing in this
     * adapter hides it again.
     */
    @org.jetbrains.annotations.Nullable()
    private android.widget.TextView mSelectVideoCompleteTV;

    /**
     * Null until a row is clicked. Rows are matched to it by gvid, not by object identity, so a
     * refreshed page with new draft objects keeps the selection.
     */
    @org.jetbrains.annotations.Nullable()
    private com.brirenix.hanju.contribute.model.bean.SvrVideoDraft mSelectVideoDraft;

    public TopicSelectVideoAdapter() {
        super();
    }

    @org.jetbrains.annotations.Nullable()
    public final com.brirenix.hanju.contribute.model.bean.SvrVideoDraft getMSelectVideoDraft() {
        return mSelectVideoDraft;
    }

    public final void setMSelectVideoDraft(@org.jetbrains.annotations.Nullable()
    com.brirenix.hanju.contribute.model.bean.SvrVideoDraft value) {
        this.mSelectVideoDraft = value;
        // Redraws every row so the previously selected row loses its selected icon and the new one
        // gains it.
        notifyDataSetChanged();
    }

    @org.jetbrains.annotations.Nullable()
    public final android.widget.TextView getMSelectVideoCompleteTV() {
        return mSelectVideoCompleteTV;
    }

    public final void setMSelectVideoCompleteTV(@org.jetbrains.annotations.Nullable()
    android.widget.TextView selectVideoCompleteTV) {
        this.mSelectVideoCompleteTV = selectVideoCompleteTV;
    }

    @java.lang.Override()
    public void setPageItems(@org.jetbrains.annotations.NotNull()
    java.util.List<com.brirenix.hanju.contribute.model.bean.SvrVideoDraft> items) {
        // Replaces the whole list, and that includes rows already shown from earlier pages.
        mDraftVideos = items;
        notifyDataSetChanged();
    }

    @java.lang.Override()
    public void appendPageItems(@org.jetbrains.annotations.NotNull()
    java.util.List<com.brirenix.hanju.contribute.model.bean.SvrVideoDraft> items) {
        mDraftVideos.addAll(items);
        notifyDataSetChanged();
    }

    @java.lang.Override()
    public int getItemCount() {
        // The row count follows the current list, so it is zero until the first page arrives.
        return mDraftVideos.size();
    }

    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public com.brirenix.hanju.ui.adapters.TopicSelectVideoAdapter.DraftVideosViewHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull()
    android.view.ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_select_video, parent, false);
        return new DraftVideosViewHolder(view);
    }

    @java.lang.Override()
    public void onBindViewHolder(@org.jetbrains.annotations.NotNull()
    com.brirenix.hanju.ui.adapters.TopicSelectVideoAdapter.DraftVideosViewHolder holder, int position) {
        // The position indexes mDraftVideos directly, so the list must match the count given at
        // the last notify call.
        holder.setViews(position, mDraftVideos.get(position));
    }

    public final class DraftVideosViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final android.widget.ImageView mSelectIV;

        private final android.widget.ImageView mThumbIV;

        private final android.widget.TextView mDurationTV;

        private final android.widget.TextView mTitleTV;

        private final android.widget.TextView mSubmitTimeTV;

        private int mPos;

        /**
         * The draft bound most recently. The click listener reads this field, so a recycled holder
         * selects whatever it currently shows rather than what it was first built with.
         */
        private com.brirenix.hanju.contribute.model.bean.SvrVideoDraft mSvrVideoDraft;

        public DraftVideosViewHolder(@org.jetbrains.annotations.NotNull()
        android.view.View itemView) {
            super(itemView);
            mSelectIV = itemView.findViewById(R.id.iv_draft_select);
            mThumbIV = itemView.findViewById(R.id.iv_draft_thumb);
            mDurationTV = itemView.findViewById(R.id.tv_draft_duration);
            mTitleTV = itemView.findViewById(R.id.tv_draft_title);
            mSubmitTimeTV = itemView.findViewById(R.id.tv_draft_submit_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // ignore repeated clicks within one second
                    if (!ClickThrottle.getInstance().allowClick("item_draft_video_click", 1000L)) {
                        // A throttled click is still reported to the tracker, but it leaves the
                        // selection unchanged.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // Goes through the setter rather than the field so that all rows rebind.
                    TopicSelectVideoAdapter.this.setMSelectVideoDraft(mSvrVideoDraft);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        public final void setViews(int pos, @org.jetbrains.annotations.NotNull()
        com.brirenix.hanju.contribute.model.bean.SvrVideoDraft svrVideoDraft) {
            this.mPos = pos;
            mSvrVideoDraft = svrVideoDraft;
            SvrVideoDraft selectVideoDraft = TopicSelectVideoAdapter.this.getMSelectVideoDraft();
            // TextUtils.equals counts two nulls as equal. With no selection, a draft whose gvid is
            // null is therefore drawn as selected, and it also shows the completion view.
            if (TextUtils.equals(selectVideoDraft != null ? selectVideoDraft.getGvid() : null,
                    svrVideoDraft.getGvid())) {
                mSelectIV.setImageResource(R.mipmap.icon_video_selected);
                TextView selectVideoCompleteTV = TopicSelectVideoAdapter.this.getMSelectVideoCompleteTV();
                if (selectVideoCompleteTV != null) {
                    selectVideoCompleteTV.setVisibility(View.VISIBLE);
                }
            } else {
                mSelectIV.setImageResource(R.mipmap.icon_video_unselected);
            }
            // Glide applies center-crop first and then rounds the corners with the
            // series_cover_corner radius. DiskCacheStrategy.ALL keeps both the source image and
            // the transformed result on disk, so rebinding after a selection change can reuse
            // them.
            Glide.with(mThumbIV.getContext()).load(svrVideoDraft.getThumb())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.series_cover_corner)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mThumbIV);
            mDurationTV.setText(NumberFormatter.formatDuration(svrVideoDraft.getLength()));
            mTitleTV.setText(svrVideoDraft.getTitle());
            mSubmitTimeTV.setText(svrVideoDraft.getLastSubmit());
        }
    }
}
