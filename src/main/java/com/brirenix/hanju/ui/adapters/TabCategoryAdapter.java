/*
 * Feeds pages of HotVideoItem into a RecyclerView laid out by a single vlayout LinearLayoutHelper.
 * One of three cell kinds is chosen for the whole adapter by layoutType. setPageItems replaces the
 * list and restarts impression tracking. appendPageItems adds a page after dropping items whose
 * vid is among the last 30 already shown. Every cell wires click tracking, runs
 * ContentPermissionHelper before it starts playback, and reports each item's impression at most
 * once per page load through the shared mVideoImpressionReport set. The video-card cell also
 * handles favoriting behind a login prompt, and like toggling that adjusts the displayed count at
 * once.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.PlayStatTracker;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.helper.ContentPermissionHelper;
import com.brirenix.hanju.logic.like.LikeRepository;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.callback.HotItemClickListener;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TabCategoryAdapter extends BaseWindowVideoAdapter implements IPagePresenter<HotVideoItem> {
    /**
     * These are compared with layoutType, not viewType: 2 gives the compact cell, 1 the series
     * cell, and any other value the video card.
     */
    private static final int TYPE_TWO_COLUMNS = 1;
    private static final int TYPE_ONE_COLUMNS = 2;
    private Fragment mFragment;
    private HotItemClickListener mItemClickListener;
    /**
     * Fixed at construction; onCreateViewHolder ignores its viewType argument and decides by this
     * field alone, so every cell in one adapter has the same layout.
     */
    private int layoutType;
    /**
     * Written into the video's fid before a favorite is saved.
     */
    private int bigCid;
    /**
     * Starts empty and non-null. setPageItems adopts the caller's list object, so later appends
     * add into that same list.
     */
    private List<HotVideoItem> videoList = new ArrayList<>();
    /**
     * Items whose impression has already been reported, matched by HotVideoItem equality and
     * hashing. Shared by all three holder kinds and emptied on each setPageItems, so a refreshed
     * page reports again.
     */
    private HashSet<HotVideoItem> mVideoImpressionReport = new HashSet<>();
    private LoginScopeCoroutines mLoginScopeCoroutines;
    public TabCategoryAdapter(LoginScopeCoroutines loginScopeCoroutines,Fragment fragment, int layoutType, int bigCid) {
        mLoginScopeCoroutines = loginScopeCoroutines;
        this.mFragment = fragment;
        this.layoutType = layoutType;
        this.bigCid = bigCid;
    }

    public void setItemClickListener(HotItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public void setPageItems(List<HotVideoItem> list) {
        // Cleared before the new list is adopted, so items in the new page are not suppressed by
        // reports from the old one.
        mVideoImpressionReport.clear();
        videoList = list;
        notifyDataSetChanged();
    }

    // 删除数据中最近 30 条已存在的数据
    private List<HotVideoItem> delete(List<HotVideoItem> list) {
        // With nothing shown yet there is nothing to collide with, and the incoming list is
        // returned untouched.
        if (videoList == null || videoList.isEmpty()) {
            return list;
        }

        HashSet<String> codeSet = new HashSet<>();
        // Walks backward from the newest item and stops after at most 30. With 45 items it visits
        // indices 44 down to 15; with 10 it visits all 10. Null items are skipped.
        for (int size = videoList.size(), i = size - 1; i >= 0 && i >= size - 30; i--) {
            HotVideoItem item = videoList.get(i);
            if (item != null) {
                codeSet.add(item.getVid());
            }
        }

        // Removal goes through the iterator, so the caller's list is edited in place without a
        // ConcurrentModificationException. Null incoming items are kept, and repeats inside the
        // incoming page itself are not removed. A vid that appears only further back than the last
        // 30 items can be appended again.
        Iterator<HotVideoItem> iter = list.iterator();
        while (iter.hasNext()) {
            HotVideoItem item = iter.next();
            if (item != null) {
                if (codeSet.contains(item.getVid())) {
                    iter.remove();
                }
            }
        }

        return list;
    }

    @Override
    public void appendPageItems(List<HotVideoItem> list) {
        // delete edits the argument list, so the caller's list also loses the filtered items.
        videoList.addAll(delete(list));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch follows the holder class made in onCreateViewHolder; only the series cell needs
        // the position, to choose its parity mark.
        HotVideoItem video = videoList.get(position);
        if (holder instanceof CompactViewHolder) {
            ((CompactViewHolder) holder).setViews(video);
        } else if (holder instanceof SeriesViewHolder) {
            ((SeriesViewHolder) holder).bind(video, position);
        } else if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).setViews(video);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with the parent but not attached, so the item keeps its XML
        // layout params.
        if (layoutType == TYPE_ONE_COLUMNS) {
            return new CompactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item_compact, parent, false));
        } else if (layoutType == TYPE_TWO_COLUMNS) {
            return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item_series, parent, false));
        } else {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_item_video, parent, false));
        }
    }

    class CompactViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView playCount;
        private TextView danmuCount;
        private TextView title;
        private TextView subtitle;
        private DisplayStatView statView;

        private CompactViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id
                    .subtitle);
            playCount = itemView.findViewById(R.id.play_count);
            danmuCount = itemView.findViewById(R.id
                    .danmu_count);
            cover = itemView.findViewById(R.id.cover);
            statView = itemView.findViewById(R.id.stat_view);
        }

        public void setViews(HotVideoItem video) {
            // A missing paragraph blanks the duration line, which matters because holders are
            // recycled.
            subtitle.setText(video.getParagraph() != null ? NumberFormatter.formatDuration(video.getParagraph()
                    .getPd()): "");
            title.setText(video.getTitle());
            // A missing count object shows zeros. Danmu goes through formatCount, while the play
            // count is shown as the plain number.
            int plays = video.getCount() != null ? video.getCount().getPlay() : 0;
            int danmu = video.getCount() != null ? video.getCount().getDanmu() : 0;
            danmuCount.setText(NumberFormatter.formatCount(danmu));
            playCount.setText(String.valueOf(plays));

            Context context = mFragment.getContext();
            Glide.with(context)
                    .load(video.getThumb())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                    .into(cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.onEvent(
                            context,
                            "short_video_click_count",
                            "分类视频"
                    );
                    // When the permission check intercepts, playback is skipped, but the click is
                    // still tracked on both paths.
                    if (ContentPermissionHelper.shouldIntercept(mLoginScopeCoroutines,itemView.getContext(), video,mDialogFragmentCenter,  "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    PlayStatTracker.startPlay(context, video, "cate");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Uses the same 0.9 and 1000 settings as the other two cell kinds. The callback checks
            // the shared set, so an item rebound into another holder is not reported twice until
            // the next setPageItems.
            statView.setHeightRate(0.9f);
            statView.setTimeThreshold(1000);
            statView.setListener(() -> {
                if (!mVideoImpressionReport.contains(video)) {
                    ImpressionTracker.getInstance().reportImpression(video, "分类短视频");
                    mVideoImpressionReport.add(video);
                }
            });
        }
    }

    class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView episodeInfo;
        View oddMark;
        View evenMark;
        private TextView episodeCount;
        LinearLayout seriesLayout;
        private DisplayStatView statView;

        private SeriesViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.series_title);
            episodeInfo = itemView.findViewById(R.id.episode_info);
            episodeCount = itemView.findViewById(R.id
                    .episode_count);
            oddMark = itemView.findViewById(R.id.odd_mark);
            evenMark = itemView.findViewById(R.id.even_mark);
            seriesLayout = itemView.findViewById(R.id.series_layout);
            statView = itemView.findViewById(R.id.series_stat_view);
        }

        private void measureSeriesIV() {
            // Horizontal padding is dp_15 plus twice dp_6, truncated to int. If those dimens
            // resolve to 45 px and 18 px, paddingH is 45 + 36 = 81 px. That value is passed with
            // ratio 1.6285714f and 2 to ImageSizer to size the cover.
            int paddingH = (int)(ResUtil.getDimension(R.dimen.dp_15) + ResUtil.getDimension(R.dimen.dp_6) * 2);
            ImageSizer.setRatioSize(1.6285714f, paddingH, 2, cover, cover.getContext());
        }

        public void bind(HotVideoItem video, int position) {
            if (video == null) {
                return;
            }
            final Context context = mFragment.getContext();
            // Re-run on every bind rather than once in the constructor.
            measureSeriesIV();
            // Exactly one mark shows: even positions show oddMark and odd positions show evenMark,
            // so position 0 shows oddMark and position 1 shows evenMark.
            oddMark.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);
            evenMark.setVisibility(position % 2 == 1 ? View.VISIBLE : View.GONE);
            title.setText(video.getTitle());
            // Hidden on every bind; nothing in this holder ever shows it.
            seriesLayout.setVisibility(View.GONE);
            if (video.getParagraph() != null) {
                episodeInfo.setText(NumberFormatter.formatDuration(video.getParagraph().getPd()));
            } else {
                episodeInfo.setText("");
            }
            // Reset to GONE first so a recycled holder does not keep an old count. A paragraph
            // with pc = 3 shows "3P"; a pc of 1 or less stays hidden.
            episodeCount.setVisibility(View.GONE);
            if (video.getParagraph() != null && video.getParagraph().getPc() > 1) {
                episodeCount.setVisibility(View.VISIBLE);
                episodeCount.setText(video.getParagraph().getPc() + "P");
            }
            Glide.with(context)
                    .load(video.getThumb())
                    .apply(new RequestOptions()
                            .transform(new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.seven_dp))))
                    .into(cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.onEvent(
                            context,
                            "short_video_click_count",
                            "分类视频"
                    );
                    if (ContentPermissionHelper.shouldIntercept(mLoginScopeCoroutines,itemView.getContext(), video,mDialogFragmentCenter,  "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    PlayStatTracker.startPlay(context, video, "cate");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            statView.setHeightRate(0.9f);
            statView.setTimeThreshold(1000);
            statView.setListener(() -> {
                if (!mVideoImpressionReport.contains(video)) {
                    ImpressionTracker.getInstance().reportImpression(video, "分类短视频");
                    mVideoImpressionReport.add(video);
                }
            });
        }
    }

    /**
     * Most views are fields inherited from BaseWindowVideoViewHolder, assigned here from this
     * layout; only the stat view belongs to this class.
     */
    class VideoViewHolder extends BaseWindowVideoViewHolder {
        // 展示埋点
        private DisplayStatView statView;

        private VideoViewHolder(View itemView) {
            super(itemView);

            mCoverIV = (ImageView) itemView.findViewById(R.id.item_cover_iv);
            mTitleTV = (TextView)itemView.findViewById(R.id.item_title_tv);
            mDurationTV = (TextView)itemView.findViewById(R.id.item_duration_tv);
            mInfoTV = (TextView)itemView.findViewById(R.id.item_info_tv);
            mMaskView = itemView.findViewById(R.id.item_mask_view);
            mInfoRL = (RelativeLayout)itemView.findViewById(R.id.item_info_rl);
            mNiceIV = (ImageView)itemView.findViewById(R.id.item_nice_iv);
            mNiceRL = (RelativeLayout)itemView.findViewById(R.id.item_nice_rl);
            mLikeIV = (ImageView)itemView.findViewById(R.id.iv_comment_like);
            mLikeRL = (RelativeLayout)itemView.findViewById(R.id.rl_comment_like);
            mNiceTV = (TextView)itemView.findViewById(R.id.item_like_tv);
            mCommentTV = (TextView)itemView.findViewById(R.id.item_comment_tv);
            statView = itemView.findViewById(R.id.stat_view);

            // 按宽高比设置遮罩视图尺寸
            ImageSizer.setRatioSize(1.7857143f, 0, 1, mMaskView,itemView.getContext());

        }

        @Override
        protected void setViews(final HotVideoItem video) {
            super.setViews(video);

            // A missing count object makes plays, likes and comments all 0.
            int playCnt = video.getCount() != null ? video.getCount().getPlay() : 0;
            int likeCnt = video.getCount() != null ? video.getCount().getLike() : 0;
            int commentCnt = video.getCount() != null ? video.getCount().getPost() : 0;

            String info = playCnt + "次播放";
            mInfoTV.setText(info);

            // Two separate states are drawn: setLike takes the inherited isLike flag, while
            // setNice takes LikeStateProvider's liked state for this gvid.
            setLike(isLike);
            mNiceTV.setText(NumberFormatter.formatCount(likeCnt));
            mCommentTV.setText(String.valueOf(commentCnt));
            setNice(LikeStateProvider.isLiked(video.getGvid()));
            mLikeRL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The fid is set before the login branch, so it is already in place whether
                    // collectVideo runs now or later from the login callback.
                    mVideo.setFid(outerAdapter().bigCid);
                    // A logged-out user gets the login prompt only when a dialog center exists,
                    // and collectVideo runs only if login succeeds. When logged out with no dialog
                    // center, the code falls through and collects directly.
                    if(!UserSession.isLogin() && mDialogFragmentCenter != null) {
                        Bundle params = new Bundle();
                        params.putString("text", ResUtil.getString(R.string.n_login_message));
                        params.putString("from", PageSourceHelper.buildFrom("分类短视频", "收藏"));
                        mLoginScopeCoroutines.loginWithAli2(mLikeRL.getContext(), params, mDialogFragmentCenter, true, isSuccess -> {
                            if (isSuccess) {
                                collectVideo();
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    collectVideo();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The play button skips the permission check and hands the video and mask view
                    // to the item listener. With no listener only the event and tracking are
                    // recorded.
                    EventTracker.onEvent(
                            v.getContext(),
                            "short_video_click_count",
                            "分类视频排版3播放按钮"
                    );
                    if (mItemClickListener != null) {
                        mItemClickListener.onHotItemClicked(video, mMaskView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // 分类短视频统计
            mInfoRL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EventTracker.onEvent(
                            v.getContext(),
                            "short_video_click_count",
                            "分类视频");
                    // The info row differs from the play button: it runs the permission check
                    // first, then asks the listener for the detail page.
                    if (ContentPermissionHelper.shouldIntercept(mLoginScopeCoroutines,itemView.getContext(), video,mDialogFragmentCenter,  "cate")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (mItemClickListener != null) {
                        mItemClickListener.onHotDetailClicked(video, mMaskView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mNiceRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a dialog center no login prompt can be shown, so the tap is only
                    // tracked.
                    if (mDialogFragmentCenter == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The login flow is started on every tap, and the toggle runs only in its
                    // success callback. The liked state is read again inside the callback, so it
                    // reflects state at that moment, not at bind.
                    mLoginScopeCoroutines.loginWithAli(itemView.getContext(), PageSourceHelper.buildFrom("分类短视频", "点赞短视频"), mDialogFragmentCenter, true, isSuccess -> {
                        if (!isSuccess) return;
                        if (LikeStateProvider.isLiked(video.getGvid())) {
                            LikeRepository.cancelLike(video.getGvid());
                            setNice(false);
                            // The count is read back from the label rather than from the item. For
                            // a label of 12, canceling shows 11 and liking shows 13; canceling at
                            // 0 stays 0.
                            int cnt = TextCountHelper.INSTANCE.parseCount(mNiceTV);
                            mNiceTV.setText(NumberFormatter.formatCount(cnt > 0 ? cnt - 1 : 0));
                        } else {
                            LikeRepository.like(video.getGvid(), video.getVideoType());
                            setNice(true);
                            int cnt = TextCountHelper.INSTANCE.parseCount(mNiceTV);
                            mNiceTV.setText(NumberFormatter.formatCount(cnt + 1));
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            statView.setHeightRate(0.9f);
            statView.setTimeThreshold(1000);
            statView.setListener(() -> {
                if (!mVideoImpressionReport.contains(video)) {
                    ImpressionTracker.getInstance().reportImpression(video, "分类短视频");
                    mVideoImpressionReport.add(video);
                }
            });
        }
        /**
         * Gives the listeners above explicit access to the enclosing adapter's bigCid.
         */
        final TabCategoryAdapter outerAdapter() {
            return TabCategoryAdapter.this;
        }
    }
}
