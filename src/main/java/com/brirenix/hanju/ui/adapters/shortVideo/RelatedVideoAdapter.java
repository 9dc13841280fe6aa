/*
 * Feeds related short videos, optionally headed by stream ads, into a vlayout section with one
 * linear layout. The inherited mPosition picks the mode: when it is 2 every row is a video from
 * the inherited mVideoList, otherwise rows come from mStreamList followed by mRecommendList.
 * setRecommends replaces the recommendations, clears the ads and the impression records, and may
 * start a StreamAdAgent whose results come back through onStreamLoaded. Video rows send clicks to
 * an ItemClickListener or a play tracker, and each item's impression is reported at most once per
 * recommendation set, and only when a source is bound.
 */
package com.brirenix.hanju.ui.adapters.shortVideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ad.stream.StreamAdAgent;
import com.brirenix.hanju.ad.stream.StreamAdItem;
import com.brirenix.hanju.common.PlayStatTracker;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.bean.carp.CarpConfigModel;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model2.data.bean.helper.ContentPermissionHelper;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.PayloadCodec;
import com.brirenix.hanju.ui.adapters.BaseWindowVideoAdapter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RelatedVideoAdapter extends BaseWindowVideoAdapter implements StreamAdAgent.StreamLoadListener {
    private static final String TAG = "RelatedVideoAdapter";

    private ItemClickListener<HotVideoItem> mListener;

    /**
     * setRecommends assigns the caller's list to this field directly, so the adapter keeps that
     * list object rather than a copy.
     */
    private List<SvrRecommendHotVideoItem> mRecommendList = new ArrayList<>();

    /**
     * Set to true on every throttled video-row click, before the permission check, and never reset
     * here; callers read it through hasClickedRelated.
     */
    private boolean mHasClicked;

    private static final int VIEW_TYPE_STREAM_AD = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    private StreamAdAgent mStreamAgent;
    /**
     * In the non-2 mode ads take the first positions; onStreamLoaded appends to this list and
     * setRecommends clears it.
     */
    private List<StreamAdItem> mStreamList = new ArrayList<>();
    private LoginScopeCoroutines mLoginScopeCoroutines;

    private String mSource;

    /**
     * Holds the items already reported for the current recommendations; lookups rely on
     * HotVideoItem equality, and setRecommends empties the set.
     */
    private HashSet<HotVideoItem> mVideoImpressionReport = new HashSet<>();

    /**
     * Returns this so it can be chained; while the source is null or empty, no impressions are
     * reported.
     */
    public RelatedVideoAdapter bindSource(String source){
        this.mSource = source;
        return this;
    }

    public boolean hasClickedRelated() {
        return mHasClicked;
    }

    @Override
    public int getItemCount() {
        // Example: 2 loaded ads and 5 recommendations give 7 rows in the non-2 mode, while mode 2
        // ignores both lists and counts only mVideoList.
        if (mPosition == 2) {
            return mVideoList.size();
        } else {
            return mRecommendList.size() + mStreamList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mPosition == 2) {
            return VIEW_TYPE_VIDEO;
        } else {
            // Ads fill positions 0 to mStreamList.size()-1; with 2 ads, position 1 is an ad and
            // position 2 is the first video.
            if (position < mStreamList.size()) {
                return VIEW_TYPE_STREAM_AD;
            }
            return VIEW_TYPE_VIDEO;
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_VIDEO) {
            return new VideoViewHolder(View.inflate(parent.getContext(), R.layout.item_short_video_play_related, null));
        }
        // Any view type other than VIEW_TYPE_VIDEO gets the ad layout.
        View adView = View.inflate(parent.getContext(), R.layout.item_short_video_play_related_ad, null);
        return new StreamAdViewHolder(adView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Mode 2 only reports VIEW_TYPE_VIDEO, so the cast holds; rows come from mVideoList
        // through getVideoItem.
        if (mPosition == 2) {
            ((VideoViewHolder) holder).bind(mVideoList.get(position).getVideoItem());
        } else {
            // The ad count is subtracted so recommendation indexes start at 0; with 2 ads,
            // position 4 binds mRecommendList.get(2).
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).bind(mRecommendList.get(position - mStreamList.size()));
            } else if (holder instanceof StreamAdViewHolder) {
                ((StreamAdViewHolder) holder).bind(mStreamList.get(position));
            }
        }
    }

    @Override
    public void onStreamLoaded(List<StreamAdItem> streamAdItemList) {
        // New ads are appended, so repeated loads add up, and the full refresh moves every
        // recommendation down by the number added.
        mStreamList.addAll(streamAdItemList);
        notifyDataSetChanged();
    }

    class StreamAdViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV;
        private ImageView thumbIV;
        /**
         * Holds -999 until this holder sees a touch-down, and that value goes unchanged to
         * handleClick if no touch-down was recorded.
         */
        private int lastTouchX = -999;
        private int lastTouchY = -999;

        public StreamAdViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.stream_ad_title_tv);
            thumbIV = itemView.findViewById(R.id.stream_ad_image_iv);
        }

        public void bind(StreamAdItem bean) {
            titleTV.setText(bean.getTitle());
            thumbIV.setImageBitmap(bean.getBitmap());
            if (mStreamAgent != null) {
                mStreamAgent.bindView(thumbIV);
            }
            // Returning false lets the event go on to click handling; the listener only records
            // where the finger went down, and the click listener passes that point to handleClick
            // together with the row size.
            itemView.setOnTouchListener((v, event) -> {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();
                }
                return false;
            });
            itemView.setOnClickListener(v -> {
                if (mStreamAgent != null) {
                    mStreamAgent.handleClick(itemView.getContext(), lastTouchX, lastTouchY, itemView.getWidth(), itemView.getHeight());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbIV;
        TextView titleTV;
        TextView publishTimeTV;
        TextView playCountTV;
        TextView durationTV;
        private TextView pcTV;
        private DisplayStatView displayStatView;

        public VideoViewHolder(View view) {
            super(view);
            thumbIV = view.findViewById(R.id.iv_thumb);
            titleTV = view.findViewById(R.id.tv_title);
            publishTimeTV = view.findViewById(R.id.tv_publish_time);
            playCountTV = view.findViewById(R.id.tv_play_count);
            durationTV = view.findViewById(R.id.tv_duration);
            pcTV = view.findViewById(R.id.hanju_plot_item_pd_tv);
            displayStatView = view.findViewById(R.id.display_stat_view);
        }

        public void bind(final HotVideoItem item) {
            Context context = itemView.getContext();
            Glide.with(context).load(item.getThumb())
                    .apply(RequestOptions.centerCropTransform()).into(thumbIV);
            titleTV.setText(item.getTitle());
            // Publish time is written only in mode 2; in the other mode this view is left as it
            // was.
            if (mPosition == 2) {
                publishTimeTV.setText(NumberFormatter.formatTime(item.getPublishTime()));
            }
            int playCount = item.getCount() != null ? item.getCount().getPlay() : 0;
            String playInfo = NumberFormatter.formatCount(playCount) + "次播放";
            playCountTV.setText(playInfo);

            // Duration is hidden when the paragraph is missing or pd is 0 or less, whereas
            // BaseShortVideoViewHolder always shows it.
            if (item.getParagraph() != null && item.getParagraph().getPd() > 0) {
                durationTV.setVisibility(View.VISIBLE);
                durationTV.setText(NumberFormatter.formatDuration(item.getParagraph().getPd()));
            } else {
                durationTV.setVisibility(View.GONE);
            }
            // The badge is reset before the check because holders are recycled; pc 2 shows "2P".
            pcTV.setVisibility(View.GONE);
            if (item.getParagraph() != null && item.getParagraph().getPc() > 1) {
                pcTV.setVisibility(View.VISIBLE);
                pcTV.setText(item.getParagraph().getPc() + "P");
            }
            itemView.setOnClickListener(new ThrottledClickListener("RelatedVideoAdapter") {
                @Override
                public void onThrottledClick(View v) {
                    // Recorded before the permission check, so a click that is then blocked still
                    // counts as clicked.
                    mHasClicked = true;

                    String pageName;

                    if (mPosition == 2) {
                        pageName = "series_detail";
                        EventTracker.trackEvent(context, "short_video_click_count", "剧集详情");
                    } else {
                        pageName = "detail";
                        EventTracker.trackEvent(context, "short_video_click_count", "短视频顶部播放相关视频");
                    }

                    // When checkPermission returns true the click ends here, after the click event
                    // above has already been tracked; the page name passed depends on the mode.
                    if (ContentPermissionHelper.checkPermission(mLoginScopeCoroutines, itemView.getContext(), item, mDialogFragmentCenter, pageName)) {
                        return;
                    }
                    // Mode 2 only tracks the click and reports a play through PlayStatTracker;
                    // mListener is used only in the other mode.
                    if (mPosition == 2) {
                        EventTracker.trackEvent(context, "series_detail_video_click");
                        PlayStatTracker.report(context, item, "series_detail");
                    } else {
                        if (mListener != null) {
                            mListener.onItemClicked(item);
                        }
                    }
                }
            });

            displayStatView.setHeightRate(0.9f);
            displayStatView.setTimeThreshold(1000);
            displayStatView.setListener(() -> {
                // Reporting needs a bound source, and the set stops a row that scrolls back into
                // view from being reported again for the same recommendations.
                if (!mVideoImpressionReport.contains(item) && !TextUtils.isEmpty(mSource)) {
                    ImpressionTracker.getInstance().reportImpression(item, mSource);
                    mVideoImpressionReport.add(item);
                }
            });
        }
    }

    /**
     * Used only in the non-2 mode; with no listener, a click there stops after tracking and the
     * permission check.
     */
    public void setListener(ItemClickListener<HotVideoItem> listener) {
        mListener = listener;
    }

    /**
     * 设置相关推荐视频数据源
     *
     * @param carpConfig 编码后的 carp 配置
     */
    public void setRecommends(List<SvrRecommendHotVideoItem> items, String carpConfig) {
        // The old ads and impression records are dropped and the view refreshed before any
        // previous agent is released and a new load starts.
        this.mRecommendList = items;
        mStreamList.clear();
        mVideoImpressionReport.clear();
        notifyDataSetChanged();
        // Any previous agent is released even when no new one is created below.
        if (mStreamAgent != null) {
            mStreamAgent.release();
        }
        // An empty config means no ad agent is created.
        if (!TextUtils.isEmpty(carpConfig)) {
            EventTracker.trackEvent(AppConfig.getInstance().getContext(), "carp_vp_pass");
            // A decode or parse failure is caught, so the list shows no ads.
            try {
                String jsonStr = PayloadCodec.decode(carpConfig);
                CarpConfigModel carpConfigModel = JsonUtils.fromJson(jsonStr, CarpConfigModel.class);
                // An agent is created only when the parsed placement's channel equals "by" and it
                // carries app info.
                if (carpConfigModel != null
                        && carpConfigModel.getPlacement() != null
                        && TextUtils.equals(carpConfigModel.getPlacement().getChannel(), "by")
                        && carpConfigModel.getPlacement().getAppInfo() != null) {
                    // This adapter is the agent's load listener, so the loaded ads arrive in
                    // onStreamLoaded.
                    mStreamAgent = new StreamAdAgent(1, this, carpConfigModel.getPlacement(), null);
                    mStreamAgent.load();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * The scope is passed to ContentPermissionHelper.checkPermission on each video click; until it
     * is set, null is passed.
     */
    public void setCoroutine(LoginScopeCoroutines loginScopeCoroutines) {
        this.mLoginScopeCoroutines = loginScopeCoroutines;
    }
}
