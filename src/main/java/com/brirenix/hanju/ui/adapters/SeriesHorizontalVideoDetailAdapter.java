/*
 * Feeds a horizontal RecyclerView from one of three video lists, picked by the type string given
 * at construction: tidbit items, forecast entries (each unwrapped to its video), or recommended
 * videos followed by a trailing "more" cell. The data setters swap in a new list, clear the
 * impression set and rebind every row, while setCheckedPos marks one row as playing. Each view
 * holder keeps the item and position it was last bound to. Its click listener uses them to route a
 * throttled click to the SeriesViewClickListener with a code per type. Its exposure listener uses
 * them to report each item once until the next data set arrives.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrSeriesRecVideoAlbum;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class SeriesHorizontalVideoDetailAdapter extends RecyclerView.Adapter<SeriesHorizontalVideoDetailAdapter.VideoViewHolder> {
    /**
     * Compared against three fixed strings throughout. Any other value counts the recommended list
     * without the extra cell and binds rows from that list.
     */
    private String mVideoType;
    private SeriesViewClickListener mListener;
    /**
     * -1 highlights no row, because positions start at 0. A click on the row equal to this
     * position is ignored.
     */
    private int mCheckedPosition;
    private SvrSeriesRecVideoAlbum mRecVideoAlbum;
    private List<? extends HotVideoItem> mTidbitsList;
    private List<? extends HotVideoItem> mRecommendVideoList;
    /**
     * Items whose impression has already been reported. Every data setter clears it, so a new data
     * set reports its items again.
     */
    private final HashSet<HotVideoItem> mVideoImpressionReport;
    private List<SvrForecast> mForecastList;
    
    public SeriesHorizontalVideoDetailAdapter(String videoType) {
        super();
        mVideoType = videoType;
        mCheckedPosition = -1;
        mForecastList = new ArrayList<>();
        mTidbitsList = new ArrayList<>();
        mRecommendVideoList = new ArrayList<>();
        mVideoImpressionReport = new HashSet<>();
    }
    
    @Override
    public int getItemCount() {
        // The item count comes from whichever list matches the type.
        if (TextUtils.equals(mVideoType, "\u5e55\u540e\u82b1\u7d6e")) {
            return mTidbitsList.size();
        }
        if (TextUtils.equals(mVideoType, "\u5b98\u65b9\u9884\u544a")) {
            return mForecastList.size();
        }
        // for the recommended type, one extra trailing item opens the "more" dialog
        if (TextUtils.equals(mVideoType, "\u63a8\u8350\u77ed\u89c6\u9891")) {
            // For example, 5 videos give 6 cells, and position 5 is the extra cell.
            return mRecommendVideoList.size() + 1;
        }
        return mRecommendVideoList.size();
    }
    
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // A position at or past the list size can only be the trailing cell. With an empty list,
        // that cell is the only one, at position 0.
        if (TextUtils.equals(mVideoType, "\u63a8\u8350\u77ed\u89c6\u9891") && position >= mRecommendVideoList.size()) {
            holder.setMoreView(position);
            return;
        }
        holder.setViews(position);
    }
    
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here, because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_horizontal_video, parent, false);
        return new VideoViewHolder(view);
    }
    
    public final void setCheckedPos(int pos) {
        this.mCheckedPosition = pos;
        // Rebinds all rows because both the old and the new checked row change their highlight.
        notifyDataSetChanged();
    }
    
    public final void setForecastData(List<SvrForecast> list) {
        mVideoImpressionReport.clear();
        // A null list keeps the previous one, but the impression set is still cleared and the rows
        // rebound.
        if (list != null) {
            this.mForecastList = list;
        }
        notifyDataSetChanged();
    }
    
    public final void setListener(SeriesViewClickListener listener) {
        this.mListener = listener;
    }
    
    public final void setRecommendVideoData(SvrSeriesRecVideoAlbum recVideoAlbum) {
        mVideoImpressionReport.clear();
        // Stored even when null, because this album is what the "more" cell hands to the listener.
        // The video list is replaced only when both the album and its videos are non-null.
        this.mRecVideoAlbum = recVideoAlbum;
        if (recVideoAlbum != null) {
            List<HotVideoItem> videos = recVideoAlbum.getVideos();
            if (videos != null) {
                mRecommendVideoList = videos;
            }
        }
        notifyDataSetChanged();
    }
    
    public final void setTidbitsData(List<? extends HotVideoItem> list) {
        mVideoImpressionReport.clear();
        if (list != null) {
            this.mTidbitsList = list;
        }
        notifyDataSetChanged();
    }
    
    public final class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mThumbIV;
        private final ImageView mForecastLabelIV;
        private final TextView mSeriesTitleTV;
        private final RelativeLayout mMarkPlayingRL;
        private final TextView mVideoPcTV;
        private final DisplayStatView mDisplayStatView;
        /**
         * Null for the "more" cell, and set again on every bind.
         */
        private HotVideoItem mHotVideoItem;
        /**
         * Last bound adapter position. Clicks compare it with the checked position and with the
         * recommended list size.
         */
        private int mPos;
        
        public VideoViewHolder(View itemView) {
            super(itemView);
            mThumbIV = itemView.findViewById(R.id.series_video_thumb_iv);
            mForecastLabelIV = itemView.findViewById(R.id.series_video_forecast_label_iv);
            mSeriesTitleTV = itemView.findViewById(R.id.series_video_title_tv);
            mMarkPlayingRL = itemView.findViewById(R.id.series_video_playing_rl);
            mVideoPcTV = itemView.findViewById(R.id.series_video_pc_tv);
            mDisplayStatView = itemView.findViewById(R.id.series_video_display_stat);
            // The listeners are attached once per holder and read mPos and mHotVideoItem when an
            // event fires, so they follow whatever row the holder is recycled into.
            initListener();
        }
        
        private final RequestOptions getRequestOptions(float radius) {
            // The radius is truncated to whole pixels before rounding the corners.
            return new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) radius));
        }
        
        private final void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // The throttle key includes the type, so lists of different types are
                    // throttled separately, each with a 500 ms window. A tap on the
                    // already-checked row does nothing.
                    if (ClickThrottle.getInstance()
                            .canClick("forecast|tidbits|recommend" + SeriesHorizontalVideoDetailAdapter.this.mVideoType, 500L)
                            && SeriesHorizontalVideoDetailAdapter.this.mCheckedPosition != mPos) {
                        // A position equal to the recommended list size identifies the trailing
                        // "more" cell.
                        if (TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u63a8\u8350\u77ed\u89c6\u9891")
                                && mPos == SeriesHorizontalVideoDetailAdapter.this.mRecommendVideoList.size()) {
                            SeriesViewClickListener listener = SeriesHorizontalVideoDetailAdapter.this.mListener;
                            if (listener != null) {
                                // Code 21 is sent together with the whole album rather than a
                                // single item.
                                listener.onShowDialogFragment(21, SeriesHorizontalVideoDetailAdapter.this.mRecVideoAlbum);
                            }
                        } else {
                            // A row bound without an item, such as a forecast with no video,
                            // dispatches nothing.
                            HotVideoItem item = mHotVideoItem;
                            if (item != null) {
                                SeriesViewClickListener listener = SeriesHorizontalVideoDetailAdapter.this.mListener;
                                switch (SeriesHorizontalVideoDetailAdapter.this.mVideoType) {
                                    // Each type sends its own code, along with the item and its
                                    // position.
                                    case "\u5e55\u540e\u82b1\u7d6e":
                                        if (listener != null) {
                                            listener.onItemViewClick(12, item, mPos);
                                        }
                                        break;
                                    case "\u5b98\u65b9\u9884\u544a":
                                        if (listener != null) {
                                            listener.onItemViewClick(11, item, mPos);
                                        }
                                        break;
                                    case "\u63a8\u8350\u77ed\u89c6\u9891":
                                        if (listener != null) {
                                            listener.onItemViewClick(20, item, mPos);
                                        }
                                        // Both tracking events are logged even when no listener is
                                        // set.
                                        EventTracker.onEvent(itemView.getContext(), "series_recommend_video_click");
                                        EventTracker.onEvent(itemView.getContext(), "short_video_click_count",
                                                "\u5267\u96c6\u8be6\u60c5_\u63a8\u8350\u77ed\u89c6\u9891");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // Runs on every click, including throttled or ignored ones.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mDisplayStatView.setHeightRate(0.9F);
            mDisplayStatView.setTimeThreshold(1000);
            mDisplayStatView.setListener(new DisplayStatView.ExposureListener() {
                @Override
                public final void onExposed() {
                    // The "more" cell has no item, so it is never reported.
                    HotVideoItem item = mHotVideoItem;
                    // report each item's impression only once per data set
                    if (item != null && !SeriesHorizontalVideoDetailAdapter.this.mVideoImpressionReport.contains(item)) {
                        // Reported before being added to the set, so a second exposure of the same
                        // item in this data set is skipped.
                        ImpressionTracker.getInstance().reportImpression(item, "\u5267\u96c6\u8be6\u60c5");
                        SeriesHorizontalVideoDetailAdapter.this.mVideoImpressionReport.add(item);
                        if (TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u63a8\u8350\u77ed\u89c6\u9891")) {
                            EventTracker.onEvent(itemView.getContext(), "series_recommend_video_show");
                        }
                    }
                }
            });
        }
        
        public final void setMoreView(int pos) {
            this.mPos = pos;
            // Clearing the item sends a click on this cell to the "more" branch. It also keeps
            // stale exposure reports from this cell.
            mHotVideoItem = null;
            mVideoPcTV.setVisibility(View.GONE);
            mMarkPlayingRL.setVisibility(View.GONE);
            mSeriesTitleTV.setText("");
            // Cancels any Glide load still pending for this recycled image view, so it cannot
            // overwrite the static image set next.
            Glide.with(itemView.getContext()).clear(mThumbIV);
            mThumbIV.setImageResource(R.mipmap.series_video_more);
        }
        
        @SuppressLint(value = {"SetTextI18n"})
        public final void setViews(int pos) {
            this.mPos = pos;
            // Forecast entries are unwrapped through getVideo, which may give null. The null
            // checks below cover that case.
            this.mHotVideoItem = TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u5e55\u540e\u82b1\u7d6e")
                    ? SeriesHorizontalVideoDetailAdapter.this.mTidbitsList.get(pos)
                    : TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u5b98\u65b9\u9884\u544a")
                    ? SeriesHorizontalVideoDetailAdapter.this.mForecastList.get(pos).getVideo()
                    : SeriesHorizontalVideoDetailAdapter.this.mRecommendVideoList.get(pos);
            // With no item, a null model is loaded into the image view.
            Glide.with(itemView.getContext())
                    .load(mHotVideoItem != null ? mHotVideoItem.getThumb() : null)
                    .apply(getRequestOptions(ResUtil.getDimension(R.dimen.video_notice_padding_left)))
                    .into(mThumbIV);
            mSeriesTitleTV.setText(mHotVideoItem != null ? mHotVideoItem.getTitle() : null);
            // The playing row gets the highlight color and its playing mark. Every other row is
            // reset, because holders are recycled.
            if (SeriesHorizontalVideoDetailAdapter.this.mCheckedPosition == pos) {
                mSeriesTitleTV.setTextColor(ColorUtils.getColor(R.color.privacy_policy_link));
                mMarkPlayingRL.setVisibility(View.VISIBLE);
            } else {
                mSeriesTitleTV.setTextColor(ColorUtils.getColor(R.color.pon_text_black));
                mMarkPlayingRL.setVisibility(View.GONE);
            }
            // Only the forecast type changes the label's visibility in this method.
            if (TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u5b98\u65b9\u9884\u544a")) {
                mForecastLabelIV.setVisibility(View.VISIBLE);
            }
            // Hidden first, because a recycled holder may still show a count from a previous row.
            mVideoPcTV.setVisibility(View.GONE);
            VideoPhInfo paragraph;
            int pc;
            // The count falls back to 0 when there is no item or no paragraph info.
            if (mHotVideoItem != null && (paragraph = mHotVideoItem.getParagraph()) != null) {
                pc = paragraph.getPc();
            } else {
                pc = 0;
            }
            // For example, a count of 3 shows "3P", while a count of 0 or 1 stays hidden. Only the
            // recommended type ever shows it.
            if (pc > 1 && TextUtils.equals(SeriesHorizontalVideoDetailAdapter.this.mVideoType, "\u63a8\u8350\u77ed\u89c6\u9891")) {
                mVideoPcTV.setVisibility(View.VISIBLE);
                mVideoPcTV.setText(pc + "P");
            }
        }
    }
}
