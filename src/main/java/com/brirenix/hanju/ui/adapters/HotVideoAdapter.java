/*
 * Binds short-video cards into a two-column vlayout grid, drawing from one of two lists chosen by
 * the inherited mPosition. Position 3 uses hotVideoList, filled by resetData, and every other
 * value uses mVideoList, filled by setVideoList. Each bind sets the cover size, title and icon,
 * watched color, duration, page count and counts, and attaches a DisplayStatView whose listener
 * reports an impression once per VideoListItem. Hot items are rewrapped on every bind, so reported
 * ones are remembered in mReportedHotVideos. A click first goes through ContentPermissionHelper.
 * If that returns false, position 2 opens the player directly and other positions mark the video
 * watched and hand it to ItemViewClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.EmojiSpanFactory;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.bean.VideoListItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.SrvFeedVideoItem;
import com.brirenix.hanju.model.provider.ShortVideoStore;
import com.brirenix.hanju.model2.data.bean.helper.ContentPermissionHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotVideoAdapter extends BaseShortVideoAdapter {

    /**
     * Passed to ContentPermissionHelper.checkPermission on each click. It stays null until
     * setCoroutine is called.
     */
    private LoginScopeCoroutines mCoroutine;

    private List<HotVideoItem> hotVideoList = new ArrayList<>();

    /**
     * Hot items whose impression has already been reported, looked up with contains on each bind
     * of position 3. resetData clears it only when a different list is supplied.
     */
    private Set<HotVideoItem> mReportedHotVideos = new HashSet<>();

    public interface ItemViewClickListener {
        void onItemViewClicked(HotVideoItem shortVideoItem);
    }

    /**
     * Built anew on every bind. Layout mode 0 gives a center crop only, and any other mode adds
     * rounded corners of default_dp_8 after the crop.
     */
    private RequestOptions getImageTransformsOptions() {
        int mode = AppConfig.getLayoutMode();
        RequestOptions options;
        if (mode != 0) {
            options = new RequestOptions().transform(
                    new CenterCrop(),
                    new RoundedCorners((int) ResUtil.getDimension(R.dimen.default_dp_8)));
        } else {
            options = new RequestOptions().transform(new Transformation[]{new CenterCrop()});
        }
        return options;
    }

    /**
     * Despite its name, this sets the view's width. The marker views act as spacers between
     * columns.
     */
    private void setMarginView(View view, int value){
        ViewGroup.LayoutParams params =  view.getLayoutParams();
        params.width = value;
        view.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Must select the same list as onBindViewHolder, or positions would index past the end of
        // the other list.
        List targetList = mPosition != 3 ? mVideoList : hotVideoList;
        return targetList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single view type 11, so all rows share one holder type.
        return 11;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoListItem item;
        if (mPosition != 3) {
            item = mVideoList.get(position);
        } else {
            HotVideoItem hotVideoItem = hotVideoList.get(position);

            // A new wrapper is built on every bind and would start unreported. Taking the flag
            // from mReportedHotVideos stops a rebound item from reporting its impression a second
            // time.
            item = new VideoListItem(hotVideoItem, mReportedHotVideos.contains(hotVideoItem));
        }
        ((VideoViewHolder)holder).bind(item, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the item's root view are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.item_short_video_layout, null);
        return new VideoViewHolder(view);
    }

    public void resetData(List<HotVideoItem> dataList) {
        // A new list reference starts impression tracking over. Passing the same list keeps the
        // set, so items already reported stay reported.
        if (hotVideoList != dataList) {
            mReportedHotVideos.clear();
        }
        hotVideoList = dataList;
        notifyDataSetChanged();
    }

    public void setCoroutine(LoginScopeCoroutines mCoroutine) {
        this.mCoroutine = mCoroutine;
    }

    private ItemViewClickListener mItemViewClickedIf;

    public void setIItemViewClicked(ItemViewClickListener mItemViewClickedIf) {
        this.mItemViewClickedIf = mItemViewClickedIf;
    }

    @Override
    public void setVideoList(List<SrvFeedVideoItem> dataList) {
        // A null list is ignored without a refresh. An empty list adds nothing but still
        // refreshes.
        if (dataList == null) return;

        // Once the list holds 400 or more items, 8 are dropped from the end before the new batch
        // is added. For example, 402 items become 394, then a batch of 10 brings the total to 404.
        // A batch larger than 8 can therefore push the size past 400.
        if (mVideoList.size() > 399) {
            // remove last 8 items
            for (int i = 0; i < 8; i++) {
                mVideoList.remove(mVideoList.size() - 1);
            }
        }

        List<VideoListItem> listItems = new ArrayList<>();
        if (!dataList.isEmpty()) {
            for (HotVideoItem item : dataList) {
                listItems.add(new VideoListItem(item));
            }
        }
        // The new batch goes to the front in its own order, so the newest batch appears first.
        mVideoList.addAll(0, listItems);
        notifyDataSetChanged();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleView;
        TextView durationView;
        private TextView pageCountView;
        View oddMarker;
        View evenMarker;

        private LinearLayout statLayout;

        private TextView playCountView;
        private TextView postCountView;
        private DisplayStatView statView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_short_video_cover);
            titleView = itemView.findViewById(R.id.txt_short_video_title);
            durationView = itemView.findViewById(R.id.txt_short_video_duration);
            pageCountView = itemView.findViewById(R.id.txt_short_video_page_count);
            oddMarker = itemView.findViewById(R.id.margin_item_odd);
            evenMarker = itemView.findViewById(R.id.margin_item_even);

            statLayout = itemView.findViewById(R.id.llyt_short_video_stats);
            playCountView = itemView.findViewById(R.id.select_short_video_view_count);
            postCountView = itemView.findViewById(R.id.select_short_video_comment_count);
            statView = itemView.findViewById(R.id.stat_item);
        }

        public void bind(VideoListItem item, int position) {
            final Context context = itemView.getContext();
            final HotVideoItem videoItem = item.getItem();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            // The height is 9/32 of the screen width minus default_dp_15, which is a 16:9 ratio on
            // half that width. For example, a 1080 px screen with 15dp = 45 px gives (1080 - 45) /
            // 32 * 9 ≈ 291 px.
            layoutParams.height = (int) ((ImageSizer.screenWidth(itemView.getContext()) - ResUtil.getDimension(R.dimen.default_dp_15)) / 32.0f * 9.0f);
            coverImage.setLayoutParams(layoutParams);
// In any non-zero mode both markers get a width of 8dp. In mode 0 only one marker shows: the odd
// marker on odd positions and the even marker on even positions, for example position 3 shows the
// odd one.
int mode = AppConfig.getLayoutMode();
            if (mode != 0) {
                setMarginView(this.oddMarker, (int) ResUtil.getDimension(R.dimen.default_dp_8));
                setMarginView(this.evenMarker, (int) ResUtil.getDimension(R.dimen.default_dp_8));
            }else {
                this.oddMarker.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
                this.evenMarker.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            }

            // set title
            if (ContentPermissionHelper.isRestricted(videoItem)) {
                EmojiSpanFactory.setTextWithIcon(context, titleView, videoItem.getTitle(), R.drawable.icon_ugc_restricted);
            } else if (mPosition == 1) {
                SrvFeedVideoItem feedVideoItem = (SrvFeedVideoItem) videoItem;
                if (feedVideoItem.getHot() != null && feedVideoItem.getHot().intValue() == 1) {
                    EmojiSpanFactory.setTextWithIcon(context, titleView, videoItem.getTitle(), R.drawable.tab_setting_hot_pressed);
                } else {
                    titleView.setText(videoItem.getTitle());
                }
            } else {
                titleView.setText(videoItem.getTitle());
            }

            // set title color
            titleView.setTextColor(ShortVideoStore.isWatched(videoItem.getGvid()) ? ColorUtils.getColor(R.color.t2_font_color): ColorUtils.getColor(R.color.t0_font_color));
            
            // set video duration
            if (videoItem.getParagraph() != null) {
                // getPd() is formatted as a duration. Without a paragraph the text is cleared, so
                // a recycled card does not keep an older video's duration.
                durationView.setText(NumberFormatter.formatDuration(videoItem.getParagraph().getPd()));
            } else {
                durationView.setText("");
            }
            // set video page count
            pageCountView.setVisibility(View.GONE);
            // Hidden by default and shown only when getPc() is above 1. For example, 3 shows "3P"
            // and 1 stays hidden, which also resets a recycled card.
            if (videoItem.getParagraph() != null) {
                if (videoItem.getParagraph().getPc() > 1) {
                    pageCountView.setVisibility(View.VISIBLE);
                    pageCountView.setText(videoItem.getParagraph().getPc() + "P");
                }
            }

            // set stat info
            statView.setHeightRate(0.9f);
            statView.setTimeThreshold(1000L);
            // Fires the callback only when one is set and this wrapper has not reported yet, then
            // marks the wrapper. For the hot list the item is also added to mReportedHotVideos, so
            // later wrappers start out reported.
            statView.setListener(() -> {
                if (mImpressionCallback != null && !item.isReported()) {
                    mImpressionCallback.onImpression(videoItem);
                    item.setReported(true);
                    if (mPosition == 3) {
                        mReportedHotVideos.add(videoItem);
                    } 
                }
            });
            if (mPosition != 3) {
                statLayout.setVisibility(View.VISIBLE);
                // A missing count object is shown as 0 plays and 0 comments.
                int playCount = videoItem.getCount() != null ? videoItem.getCount().getPlay() : 0;
                int commentCount = videoItem.getCount() != null ? videoItem.getCount().getPost() : 0;
                playCountView.setText(NumberFormatter.formatNumber(playCount));
                postCountView.setText(NumberFormatter.formatNumber(commentCount));
            } else {
                // Cards in the hot list never show play or comment counts.
                statLayout.setVisibility(View.GONE);
            }

            // load cover
            Glide.with(context)
                    .load(videoItem.getThumb())
                    .apply(getImageTransformsOptions())
                    .into(coverImage);

            // mPosition is read at click time. Positions 3, 1 and 2 map to index, feed and
            // series_detail sources, and any other value falls back to index. The click event is
            // tracked before the permission check, so blocked clicks are counted too.
            itemView.setOnClickListener(v -> {
                String sourcePage, sourceTitle;
                switch (mPosition) {
                    case 3: {
                        sourcePage = "index";
                        sourceTitle = "首页推荐tab";
                    } break;
                    case 1: {
                        sourcePage = "feed";
                        sourceTitle = "首页推荐tab_feed";
                    } break;
                    case 2: {
                        sourcePage = "series_detail";
                        sourceTitle = "剧集详情";
                    } break;

                    default:
                        sourcePage = "index";
                        sourceTitle = "首页推荐tab";
                        break;
                }

                EventTracker.track(context, "short_video_click_count", sourceTitle);
                // A true result means the helper has handled the click, so navigation, the watched
                // mark and the listener are all skipped.
                if (ContentPermissionHelper.checkPermission(mCoroutine, itemView.getContext(),
                        videoItem, mDialogFragmentCenter, sourcePage)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The series-detail list launches the player itself with the video as an extra. It
                // does not mark the video watched or call the item listener.
                if (mPosition == 2) {
                    Intent intent = new Intent(context, VideoShortTopPlayActivity.class);
                    intent.putExtra("shortVideo", videoItem);
                    intent.putExtra("from", "series_detail");
                    intent.putExtra("play_source_page", "经典剧集详情");
                    context.startActivity(intent);
                } else {
                    // The video is marked watched and its title greyed only when a listener is
                    // set. The title changes immediately, without waiting for a rebind.
                    if (mItemViewClickedIf != null) {
                        ShortVideoStore.markWatched(videoItem.getGvid());
                        titleView.setTextColor(ColorUtils.getColor(R.color.t2_font_color));
                        mItemViewClickedIf.onItemViewClicked(videoItem);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
