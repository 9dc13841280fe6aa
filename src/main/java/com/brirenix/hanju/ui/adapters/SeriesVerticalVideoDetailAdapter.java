/*
 * Shows a horizontal strip of recommended short videos for a series, followed by one trailing
 * "more" cell. setRecommendVideoData loads an album, resets the exposure record and redraws
 * everything. Each view holder binds either a video or the "more" cell, and it remembers its
 * position so the click handler can choose a path: the "more" cell asks the listener to open a
 * dialog, and a video cell reports an item click plus analytics. The holders are inner classes, so
 * they read the adapter's list, album, listener and exposure set directly.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum;
import com.brirenix.hanju.model2.data.parse.SvrThumbInfo;
import com.brirenix.hanju.model2.data.parse.ThumbInfo;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class SeriesVerticalVideoDetailAdapter
        extends RecyclerView.Adapter<SeriesVerticalVideoDetailAdapter.VideoViwHolder> {
    private SeriesViewClickListener mListener;
    /**
     * The whole album is kept so that it can be handed to the listener on every click, together
     * with the clicked position.
     */
    private SvrSeriesRecVideoAlbum mRecVideoAlbum;
    /**
     * Starts as an empty list, so before any data arrives the adapter already shows one cell, the
     * "more" cell.
     */
    private List<? extends HotVideoItem> mRecommendVideoList = new ArrayList();
    /**
     * Videos whose exposure has already been reported. Holders share this set, so a video scrolled
     * past repeatedly is reported only once until the next setRecommendVideoData call clears it.
     */
    private final HashSet<HotVideoItem> mVideoImpressionReport = new HashSet();

    // the extra last position is the "more" entry
    @Override
    public int getItemCount() {
        // Example: 6 recommended videos give 7 cells, and index 6 is the "more" cell.
        return this.mRecommendVideoList.size() + 1;
    }

    @Override
    public void onBindViewHolder(VideoViwHolder holder, int position) {
        // Only the index equal to the list size falls through to the "more" binding.
        if (position < this.mRecommendVideoList.size()) {
            holder.setViews(position);
        } else {
            holder.setMoreViews(position);
        }

    }

    @Override
    public SeriesVerticalVideoDetailAdapter.VideoViwHolder onCreateViewHolder(ViewGroup parent,
                                                                              int viewType) {
        // The parent supplies layout params, and attachToRoot is false because RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_series_vertical_video, parent, false);

        return new SeriesVerticalVideoDetailAdapter.VideoViwHolder(itemView);
    }

    public final void setListener(SeriesViewClickListener listener) {
        this.mListener = listener;
    }

    public final void setRecommendVideoData(SvrSeriesRecVideoAlbum recVideoAlbum) {
        // Clearing here lets the same video be reported again when a new album is shown.
        this.mVideoImpressionReport.clear();
        this.mRecVideoAlbum = recVideoAlbum;
        // The list is replaced only when the album and its video list are both non-null. Otherwise
        // the earlier list is kept while the album reference still changes.
        if ((recVideoAlbum != null ? recVideoAlbum.getVideos() : null) != null) {
            this.mRecommendVideoList = recVideoAlbum.getVideos();
        }

        this.notifyDataSetChanged();
    }

    public final class VideoViwHolder extends RecyclerView.ViewHolder {
        private final DisplayStatView mDisplayStatView;
        private HotVideoItem mHotVideoItem;
        private int mPos;
        private final ImageView mThumbIV;
        private final TextView mTitleTV;
        private final TextView mVideoPcTV;

        /**
         * CenterCrop runs first and the corners are rounded afterwards. The float radius is
         * truncated to an int, so 12.7 becomes 12.
         */
        private final RequestOptions getRequestOptions(float radius) {
            BaseRequestOptions options = (new RequestOptions())
                    .transform(new CenterCrop(), new RoundedCorners((int) radius));
            return (RequestOptions) options;
        }

        private final void initListener() {
            this.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    // When the throttle rejects a click (keyed by this string, with 500 passed as
                    // the window), only the auto-track hook runs and no listener is called.
                    if (!ClickThrottle.getInstance().tryPass("vertical_recommend_video", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    } else {
                        //点击更多
                        if (mPos == mRecommendVideoList.size()) {
                            if (null != mListener) {
                                mListener.onShowDialogFragment(23, mRecVideoAlbum);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(it);
                            return;
                        }

                        //点击
                        if (null != mListener) {
                            // The code 22 marks a video click and 23 the "more" click, so the
                            // listener can tell the two apart.
                            mListener.onItemViewClick(22, mRecVideoAlbum, mPos);
                        }

                        // track
                        EventTracker.onEvent(itemView.getContext(), "series_recommend_video_click");
                        EventTracker.onEvent(itemView.getContext(), "short_video_click_count", "剧集详情_推荐短视频");


                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    }
                }
            });

            // Passes a 0.9 height rate and a 1000 time threshold to the view that decides when
            // this cell counts as exposed.
            this.mDisplayStatView.setHeightRate(0.9F);
            this.mDisplayStatView.setTimeThreshold(1000);
            this.mDisplayStatView.setListener(new DisplayStatView.ExposureListener() {
                @Override
                public final void onExposed() {
                    // This is null for the "more" cell, so that cell never produces an impression
                    // report.
                    HotVideoItem item = mHotVideoItem;
                    if (null != item) {
                        if (!mVideoImpressionReport.contains(item)) {
                            ImpressionTracker.getInstance().report(item, "剧集详情");
                            mVideoImpressionReport.add(item);

                            // track
                            EventTracker.onEvent(itemView.getContext(), "series_recommend_video_show");
                        }
                    }
                }
            });
        }

        public final void setMoreViews(int pos) {
            // Clearing the item means a later exposure callback on this recycled holder reports
            // nothing.
            this.mHotVideoItem = null;
            this.mPos = pos;
            this.mVideoPcTV.setVisibility(View.GONE);
            this.mTitleTV.setText("");

            // Cancels any thumbnail load still pending from this holder's previous video, so it
            // cannot overwrite the "more" image once it finishes.
            Glide.with(this.itemView.getContext())
                    .clear(this.mThumbIV);
            this.mThumbIV.setImageResource(R.mipmap.series_vertical_video_more);
        }

        @SuppressLint({"SetTextI18n"})
        public final void setViews(int pos) {
            this.mPos = pos;
            // The caller only passes positions below the list size, so this get stays in range.
            this.mHotVideoItem = mRecommendVideoList.get(pos);

            ThumbInfo thumb = null;
            if (mHotVideoItem != null && mHotVideoItem.getThumbInfo() != null) {
                SvrThumbInfo svrThumbInfo = mHotVideoItem.getThumbInfo();
                thumb = svrThumbInfo.getThumb();
            }

            RequestManager with = Glide.with(itemView.getContext());
            String thumbUrl = null;
            if (thumb != null) {
                thumbUrl = thumb.getUrl();
            }
            // Prefers the URL nested in the thumb info and falls back to the item's plain thumb
            // field when that URL is missing.
            if (thumbUrl == null) {
                if (mHotVideoItem != null) {
                    thumbUrl = mHotVideoItem.getThumb();
                }
            }
            with.load(thumbUrl)
                    .apply(getRequestOptions(ResUtil.getDimenPixel(R.dimen.series_cover_corner)))
                    .into(mThumbIV);

            mTitleTV.setText(mHotVideoItem == null ? null : mHotVideoItem.getTitle());

            mVideoPcTV.setVisibility(View.GONE);
            int pc = 0;
            if (mHotVideoItem != null && mHotVideoItem.getParagraph() != null) {
                VideoPhInfo videoPhInfo = mHotVideoItem.getParagraph();
                pc = videoPhInfo.getPc();
            }

            // The badge appears only for multi-part videos. For example, pc 3 shows "3P", while 0
            // or 1 leaves it hidden by the reset above.
            if (pc > 1) {
                mVideoPcTV.setVisibility(View.VISIBLE);
                mVideoPcTV.setText(pc + "P");
            }
        }

        public VideoViwHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.series_video_thumb_iv);
            this.mThumbIV = (ImageView) view;
            view = itemView.findViewById(R.id.series_vertical_video_title_tv);
            this.mTitleTV = (TextView) view;
            view = itemView.findViewById(R.id.series_video_pc_tv);
            this.mVideoPcTV = (TextView) view;
            view = itemView.findViewById(R.id.series_video_display_stat);
            this.mDisplayStatView = (DisplayStatView) view;
            initListener();
        }
    }
}
