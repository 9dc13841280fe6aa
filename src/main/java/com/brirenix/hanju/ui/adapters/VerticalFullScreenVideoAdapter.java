/*
 * Binds a list of recommended short videos to full-screen vertical pages, one item per page, and
 * turns taps on each page into calls on a single click-callback interface. Each bind stores key
 * child views as tags on the item view. Outside code that holds only an item view then reaches
 * them through the public helpers to play like and follow animations, show a like burst, hide
 * overlays and start playback. State shared across pages is the cid, the tiny-play flag and the
 * danmaku on/off flag held by the play fragment's companion. Every page is rebound when any of
 * these affects all items.
 */
package com.brirenix.hanju.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.media.VideoThumbHelper;
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment;
import com.brirenix.hanju.media.view.VerticalFullScreenVideoContinuousLikeView;
import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.author.AuthorInfoConverter;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.widgets.HotVerticalFullScreenVideoSeriesHintView;
import com.brirenix.hanju.common.util.ResUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter and page presenter in one: the paging layer pushes items in through setPageItems and
 * appendPageItems. The host reacts to user actions through the callback interface.
 */
public final class VerticalFullScreenVideoAdapter extends RecyclerView.Adapter<VerticalFullScreenVideoAdapter.VerticalFullScreenVideoViewHolder> implements IPagePresenter<SvrRecommendHotVideoItem> {

    /**
     * The adapter's own backing list: setPageItems and appendPageItems copy the caller's items
     * into it rather than keeping the caller's list.
     */
    private List<SvrRecommendHotVideoItem> mShortVideoList = new ArrayList();
    /**
     * Starts at -1, so the danmaku controls stay hidden until setCid passes a positive value and
     * the items are rebound.
     */
    private int mCid = -1;
    /**
     * Read only by the cut-info click, which passes it to the stat reporter along with the item
     * and its tags.
     */
    private String mSourcePage = "";
    /**
     * When true, a bind hides the shadow layout, seek-bar background, info layout and container
     * bottom margin. It is read at bind time only, so changing it needs a rebind to show.
     */
    private boolean mTinyPlay;
    /**
     * May be null; every use in this file checks for null first, so clicks before a callback is
     * set only do the auto-track call.
     */
    private VerticalFullScreenVideoClickCallback mShortVideoClickCallBack;
    /**
     * Kept only for callers through its getter and setter; nothing in this file reads or writes it
     * otherwise.
     */
    private HotVerticalFullScreenVideoSeriesHintView mLastSeriesHintView;

    /**
     * Looks up all child views once at creation. setViews then refills them and replaces every
     * click listener for the item at the bound position.
     */
    public final class VerticalFullScreenVideoViewHolder extends RecyclerView.ViewHolder {

        private final Guideline mVideoContainerGuideLine;
        private final ImageView mVideoThumbIV;
        private final FrameLayout mMaskView;
        private final ConstraintLayout mVideoInfoConstraintLayout;
        private final HotVerticalFullScreenVideoSeriesHintView mSeriesHintView;

        private final CornerImageView mUpHeadIV;
        private final ImageView mFollowUpIV;
        private final ImageView mFollowUpAnimIV;
        private final View mVideoLikeV;
        private final ImageView mVideoLikeIV;
        private final TextView mVideoLikeCountTV;
        private final View mVideoCommentV;
        private final TextView mVideoCommentCountTV;
        private final View mVideoMoreV;

        private final TextView mUpNameTV;
        private final ImageView mApproveAuthorIV;
        private final TextView mVideoIntroduceTV;
        private final View mVideoCutInfoV;
        private final TextView mVideoCutInfoTV;
        private final Group mVideoCutInfoGroup;

        private final VerticalFullScreenVideoContinuousLikeView mContinuousLikeView;
        private final View mSeekBarBottomBgView;
        private final ConstraintLayout mShadowLayout;
        private final Guideline mInfoBottomBorderGuideLine;

        /**
         * One-element array holding the approved-author icon; setViews passes it to TailIconHelper
         * with an index of 0 or -1.
         */
        private final View[] mTailIcons;

        private final TextView mDanmakuSendTV;
        private final ImageView mDanmakuOpenIV;
        private final Group mDanmakuOpenGroup;

        public VerticalFullScreenVideoViewHolder(View itemView) {
            super(itemView);
            this.mVideoContainerGuideLine = itemView.findViewById(R.id.vertical_full_screen_video_container_guide_line);
            this.mVideoThumbIV = itemView.findViewById(R.id.vertical_full_screen_video_thumb_iv);
            this.mMaskView = itemView.findViewById(R.id.vertical_full_screen_video_mask_view);
            this.mVideoInfoConstraintLayout = itemView.findViewById(R.id.video_info_constraint_layout);
            this.mSeriesHintView = itemView.findViewById(R.id.vertical_full_screen_series_hint_view);
            this.mUpHeadIV = itemView.findViewById(R.id.up_head_iv);
            this.mFollowUpIV = itemView.findViewById(R.id.follow_up_iv);
            this.mFollowUpAnimIV = itemView.findViewById(R.id.follow_up_anim_iv);
            this.mVideoLikeV = itemView.findViewById(R.id.video_like_v);
            this.mVideoLikeIV = itemView.findViewById(R.id.video_like_iv);
            this.mVideoLikeCountTV = itemView.findViewById(R.id.video_like_count_tv);
            this.mVideoCommentV = itemView.findViewById(R.id.video_comment_v);
            this.mVideoCommentCountTV = itemView.findViewById(R.id.video_comment_count_tv);
            this.mVideoMoreV = itemView.findViewById(R.id.video_more_v);
            this.mUpNameTV = itemView.findViewById(R.id.up_name_tv);
            this.mApproveAuthorIV = itemView.findViewById(R.id.approve_author_iv);
            this.mVideoIntroduceTV = itemView.findViewById(R.id.video_intro_tv);
            this.mVideoCutInfoV = itemView.findViewById(R.id.video_cut_info_v);
            this.mVideoCutInfoTV = itemView.findViewById(R.id.video_cut_info_tv);
            this.mVideoCutInfoGroup = itemView.findViewById(R.id.video_cut_info_group);
            this.mContinuousLikeView = itemView.findViewById(R.id.continuous_like_view);
            this.mSeekBarBottomBgView = itemView.findViewById(R.id.seek_bar_bottom_bg_view);
            this.mShadowLayout = itemView.findViewById(R.id.item_shadow_layout);
            this.mTailIcons = new View[]{this.mApproveAuthorIV};
            this.mInfoBottomBorderGuideLine = itemView.findViewById(R.id.info_bottom_border_guideline);
            this.mDanmakuSendTV = itemView.findViewById(R.id.send_danmaku_tv);
            this.mDanmakuOpenIV = itemView.findViewById(R.id.danmaku_open_iv);
            this.mDanmakuOpenGroup = itemView.findViewById(R.id.danmaku_open_group);
        }

        /**
         * Returns the first tag whose type equals VideoTag.TAG_TYPE_SERIES, scanning in list
         * order, or null for a null or empty list or when no tag matches.
         */
        private final VideoTag getFirstSeriesTag(List<? extends VideoTag> tags) {
            List<? extends VideoTag> list = tags;
            if (list == null || list.isEmpty()) {
                return null;
            }
            for (VideoTag videoTag : tags) {
                if (videoTag.getType() == VideoTag.TAG_TYPE_SERIES) {
                    return videoTag;
                }
            }
            return null;
        }

        /**
         * The canceled check comes first, so a canceled account always gets the toast and the
         * throttle is not consulted. Otherwise nothing happens for a null author or when
         * ClickThrottle.canClick refuses the key within 1000 ms. The "relation" extra is 2 when
         * getFollowed() is 1 and 1 for any other value, e.g. 0 gives 1.
         */
        private final void jumpToPersonalHomePage(boolean isCanceled, AuthorInfo authorInfo, String clickFrom) {
            if (isCanceled) {
                ToastUtils2.show(R.string.up_account_has_been_canceled);
                return;
            }
            if (authorInfo == null || !ClickThrottle.getInstance().canClick(clickFrom, 1000L)) {
                return;
            }
            Intent intent = new Intent();
            View view = this.itemView;
            intent.setClass(view.getContext(), PersonalHomePageActivity.class);
            intent.putExtra("userInfo", AuthorInfoConverter.toUserInfo(authorInfo));
            intent.putExtra("relation", authorInfo.getFollowed() == 1 ? 2 : 1);
            this.itemView.getContext().startActivity(intent);
        }

        /**
         * Reads the shared flag on VerticalFullScreenVideoPlayFragment.Companion. When open, the
         * send box gets the white background and is enabled; when closed, it gets the transparent
         * background and is disabled, so its click listener cannot fire.
         */
        private final void setDanmakuStat() {
            if (VerticalFullScreenVideoPlayFragment.Companion.getDanmakuOpen()) {
                this.mDanmakuSendTV.setBackgroundResource(R.drawable.shape_rectangle_white_radios_16);
                this.mDanmakuOpenIV.setImageResource(R.drawable.ic_vertical_video_danmaku);
                this.mDanmakuSendTV.setText(ResUtil.getString(R.string.bullet_open_hint_text));
                this.mDanmakuSendTV.setEnabled(true);
                return;
            }
            this.mDanmakuSendTV.setBackgroundResource(R.drawable.shape_rectangle_transparent_radios_16);
            this.mDanmakuOpenIV.setImageResource(R.drawable.ic_vertical_video_danmaku_forbid);
            this.mDanmakuSendTV.setText(ResUtil.getString(R.string.bullet_closed_hint_text));
            this.mDanmakuSendTV.setEnabled(false);
        }

        /**
         * Full rebind for one position: sets view tags, layout mode, counts, like icon, author
         * area, title or collection text, series hint and every click listener. Listeners capture
         * this bind's item and author as final locals, so a recycled holder always acts on the
         * item it was last bound to.
         */
        @SuppressLint({"SetTextI18n"})
        public final void setViews(final int position) {
            // These tags must be set before the hide helpers below run, because hideVideoInfo and
            // hideVideoContainerBottomMargin find their views through the item view's tags. The
            // public helpers also rely on these tags when given only the item view.
            this.itemView.setTag(R.id.video_item_mask_view_tag, this.mMaskView);
            this.itemView.setTag(R.id.video_item_info_layout_tag, this.mVideoInfoConstraintLayout);
            this.itemView.setTag(R.id.video_item_like_iv_tag, this.mVideoLikeIV);
            this.itemView.setTag(R.id.video_item_like_tv_tag, this.mVideoLikeCountTV);
            this.itemView.setTag(R.id.video_item_like_view_tag, this.mContinuousLikeView);
            // This tag goes on the mask view, not the item view, so code holding the mask
            // container from autoPlayVideo can reach the series hint view.
            this.mMaskView.setTag(R.id.vertical_full_screen_video_series_hint_tag, this.mSeriesHintView);
            this.itemView.setTag(R.id.follow_up_anim_iv_tag, this.mFollowUpAnimIV);
            this.itemView.setTag(R.id.vertical_full_screen_video_container_guide_line_tag, this.mVideoContainerGuideLine);
            // A positive cid shows the danmaku group and moves the info bottom guideline to the
            // cid_bullet_info_end dimension; zero or the default -1 hides the group and uses
            // common_info_end instead.
            if (VerticalFullScreenVideoAdapter.this.mCid > 0) {
                this.mDanmakuOpenGroup.setVisibility(View.VISIBLE);
                this.mInfoBottomBorderGuideLine.setGuidelineEnd((int) ResUtil.getDimension(R.dimen.cid_bullet_info_end));
            } else {
                this.mDanmakuOpenGroup.setVisibility(View.GONE);
                this.mInfoBottomBorderGuideLine.setGuidelineEnd((int) ResUtil.getDimension(R.dimen.common_info_end));
            }
            setDanmakuStat();
            // All four helpers read the same tiny-play flag, so one bind puts the whole page into
            // one mode.
            VerticalFullScreenVideoAdapter.this.hideShadowLayout(this.mShadowLayout, VerticalFullScreenVideoAdapter.this.getMTinyPlay());
            VerticalFullScreenVideoAdapter.this.hideSeekBarBgView(this.mSeekBarBottomBgView, VerticalFullScreenVideoAdapter.this.getMTinyPlay());
            VerticalFullScreenVideoAdapter.this.hideVideoInfo(this.itemView, VerticalFullScreenVideoAdapter.this.getMTinyPlay());
            VerticalFullScreenVideoAdapter.this.hideVideoContainerBottomMargin(this.itemView, VerticalFullScreenVideoAdapter.this.getMTinyPlay());
            final SvrRecommendHotVideoItem svrRecommendHotVideoItem = VerticalFullScreenVideoAdapter.this.mShortVideoList.get(position);
            final AuthorInfo author = svrRecommendHotVideoItem.getAuthor();
            VideoCountInfo likeCountInfo = svrRecommendHotVideoItem.getCount();
            // A missing count object reads as 0 likes and 0 posts, so the counters show the
            // formatted zero rather than keeping a recycled page's numbers.
            int like = likeCountInfo != null ? likeCountInfo.getLike() : 0;
            VideoCountInfo postCountInfo = svrRecommendHotVideoItem.getCount();
            int post = postCountInfo != null ? postCountInfo.getPost() : 0;
            this.mVideoCommentCountTV.setText(NumberFormatter.formatCount(post));
            this.mVideoLikeCountTV.setText(NumberFormatter.formatCount(like));
            // The icon comes from LikeStateProvider keyed by gvid, not from the item's like count,
            // so it can differ from the count shown.
            if (LikeStateProvider.isLiked(svrRecommendHotVideoItem.getGvid())) {
                this.mVideoLikeIV.setImageResource(R.drawable.ic_vertical_video_like_done);
            } else {
                this.mVideoLikeIV.setImageResource(R.drawable.ic_vertical_video_like_undo);
            }
            AuthorAttr authorAttr = author != null ? author.getAuthorAttr() : null;
            // True only when the author attribute exists and its canceled value is exactly 1; a
            // missing author or attribute counts as not canceled.
            final boolean isCanceled = authorAttr != null && authorAttr.getCanceled() == 1;
            this.mUpHeadIV.setColor(ColorUtils.getColor(R.color.white));
            this.mUpHeadIV.setWitdth((int) ResUtil.getDimension(R.dimen.common_1px));
            // With no author the load model is null; the avatar view is hidden further down in
            // that case anyway.
            Glide.with(this.mUpHeadIV.getContext()).load(author != null ? author.getAvatar() : null).apply(new RequestOptions().circleCrop()).into(this.mUpHeadIV);
            VideoThumbHelper.INSTANCE.loadThumb(svrRecommendHotVideoItem, this.mVideoThumbIV);
            TextView upNameTV = this.mUpNameTV;
            StringBuilder sb = new StringBuilder();
            // StringBuilder appends the text "null" for a null name, giving "@null" when there is
            // no author, but the name view is set to GONE below in that case.
            sb.append('@');
            sb.append(author != null ? author.getName() : null);
            upNameTV.setText(sb.toString());
            this.mUpNameTV.setVisibility(View.VISIBLE);
            this.mUpHeadIV.setVisibility(View.VISIBLE);
            // Index 0 is passed only when the approved value is exactly 1; any other value, or no
            // attribute, passes -1.
            if (authorAttr != null && authorAttr.getApprovedAuthor() == 1) {
                TailIconHelper.INSTANCE.showTailIcon(this.mTailIcons, 0);
            } else {
                TailIconHelper.INSTANCE.showTailIcon(this.mTailIcons, -1);
            }
            // Three cases: no author hides head and follow button and removes the name; a followed
            // or canceled author hides only the follow button; otherwise the follow button shows.
            if (author == null) {
                this.mUpHeadIV.setVisibility(View.INVISIBLE);
                this.mFollowUpIV.setVisibility(View.INVISIBLE);
                this.mUpNameTV.setVisibility(View.GONE);
            } else if (author.getFollowed() == 1 || isCanceled) {
                this.mFollowUpIV.setVisibility(View.INVISIBLE);
            } else {
                this.mFollowUpIV.setVisibility(View.VISIBLE);
            }
            VideoPhInfo paragraph = svrRecommendHotVideoItem.getParagraph();
            // A paragraph count above 1 means the item belongs to a collection. For pc = 3, the
            // intro shows the paragraph title and the cut-info row shows the fixed prefix plus the
            // item title. A null paragraph counts as 0 and takes the else branch.
            if ((paragraph != null ? paragraph.getPc() : 0) > 1) {
                TextView introduceTV = this.mVideoIntroduceTV;
                VideoParagraph ph = paragraph != null ? paragraph.getPh() : null;
                introduceTV.setText(ph != null ? ph.getTitle() : null);
                this.mVideoCutInfoGroup.setVisibility(View.VISIBLE);
                this.mVideoCutInfoTV.setText("合集·" + svrRecommendHotVideoItem.getTitle());
            } else {
                this.mVideoIntroduceTV.setText(svrRecommendHotVideoItem.getTitle());
                this.mVideoCutInfoGroup.setVisibility(View.GONE);
            }
            // The callback is read from the adapter field at click time, so setting a new click
            // callback later still takes effect on pages bound earlier.
            this.mSeriesHintView.setCallback(new HotVerticalFullScreenVideoSeriesHintView.VerticalSeriesHintCallback() {
                @Override
                public void onWatchSeries() {
                    VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                    if (verticalFullScreenVideoClickCallback != null) {
                        verticalFullScreenVideoClickCallback.onSeriesHintClick();
                    }
                }
            });
            // Passes null when the item has no series tag; what the hint view shows then is
            // decided inside it.
            this.mSeriesHintView.setSeriesHintView(getFirstSeriesTag(svrRecommendHotVideoItem.getTags()));
            this.mUpHeadIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    VerticalFullScreenVideoViewHolder.this.jumpToPersonalHomePage(isCanceled, author, "vertical_full_screen_video_up_head");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mUpNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    VerticalFullScreenVideoViewHolder.this.jumpToPersonalHomePage(isCanceled, author, "vertical_full_screen_video_up_name");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mFollowUpIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // A null author or a throttled click ends early, but the auto-track call still
                    // runs on this path as on the normal one.
                    if (author == null || !ClickThrottle.getInstance().canClick("vertical_full_screen_video_follow", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                    if (verticalFullScreenVideoClickCallback != null) {
                        // author is non-null here because the early return above covers null.
                        verticalFullScreenVideoClickCallback.onVideoAuthorFollowClick(author.getUid(), svrRecommendHotVideoItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mVideoLikeV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Every listener below follows this shape: throttle by its own key and
                    // interval, then call the callback if set, and always call the auto-track
                    // helper last. Likes and follows use 500 ms; the others use 1000 ms.
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_like", 500L)) {
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onVideoLike();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mVideoCommentV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_comment", 1000L)) {
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            AuthorInfo authorInfo = author;
                            // Without an author the callback receives uid 0.
                            verticalFullScreenVideoClickCallback.onVideoCommentClick(svrRecommendHotVideoItem, authorInfo != null ? authorInfo.getUid() : 0);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mVideoMoreV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_more", 1000L)) {
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onVideoMoreClick(svrRecommendHotVideoItem);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mVideoCutInfoV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_cut", 1000L)) {
                        // The stat is reported before the callback, using the adapter's source
                        // page and the item's tags.
                        VideoStatReporter.INSTANCE.reportCutInfoClick(svrRecommendHotVideoItem, svrRecommendHotVideoItem.getTags(), VerticalFullScreenVideoAdapter.this.getMSourcePage());
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onTopPlay(svrRecommendHotVideoItem);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mVideoIntroduceTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Tapping the intro text leads to the same onTopPlay call as the cut-info row,
                    // but with its own throttle key and no stat report.
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_introduce", 1000L)) {
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onTopPlay(svrRecommendHotVideoItem);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mDanmakuSendTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Only reachable while the send box is enabled, which setDanmakuStat allows
                    // only while the shared danmaku flag is open.
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_send_danmaku", 1000L)) {
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onSendDanmaku(svrRecommendHotVideoItem);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            this.mDanmakuOpenIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    if (ClickThrottle.getInstance().canClick("vertical_full_screen_video_danmaku_open", 1000L)) {
                        // Flips the shared flag, refreshes this page at once, and tells the
                        // callback the new state. It then rebinds every position so the other
                        // pages also run setDanmakuStat and match the flag.
                        VerticalFullScreenVideoPlayFragment.Companion.setDanmakuOpen(!VerticalFullScreenVideoPlayFragment.Companion.getDanmakuOpen());
                        VerticalFullScreenVideoViewHolder.this.setDanmakuStat();
                        VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = VerticalFullScreenVideoAdapter.this.mShortVideoClickCallBack;
                        if (verticalFullScreenVideoClickCallback != null) {
                            verticalFullScreenVideoClickCallback.onShowDanmaku(svrRecommendHotVideoItem, VerticalFullScreenVideoPlayFragment.Companion.getDanmakuOpen());
                        }
                        VerticalFullScreenVideoAdapter verticalFullScreenVideoAdapter = VerticalFullScreenVideoAdapter.this;
                        verticalFullScreenVideoAdapter.notifyItemRangeChanged(0, verticalFullScreenVideoAdapter.mShortVideoList.size());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Every page uses the same layout; viewType is not used.
     */
    @Override
    public VerticalFullScreenVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_hot_vertical_full_screen_video_layout2, parent, false);
        return new VerticalFullScreenVideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.mShortVideoList.size();
    }

    /**
     * Finds the like burst view tagged on the given item view and hands it the touch event. A null
     * view, or a view without that tag, does nothing.
     */
    public final void setVideoContinuousLike(View view, MotionEvent motionEvent) {
        VerticalFullScreenVideoContinuousLikeView verticalFullScreenVideoContinuousLikeView = (VerticalFullScreenVideoContinuousLikeView) null;
        Object tag = view != null ? view.getTag(R.id.video_item_like_view_tag) : null;
        if (!(tag instanceof VerticalFullScreenVideoContinuousLikeView)) {
            tag = verticalFullScreenVideoContinuousLikeView;
        }
        VerticalFullScreenVideoContinuousLikeView continuousLikeView = (VerticalFullScreenVideoContinuousLikeView) tag;
        if (continuousLikeView != null) {
            continuousLikeView.showLike(motionEvent);
        }
    }

    /**
     * Copies follow states from VideoAuthorRepository's map onto every item whose author uid is a
     * key. A null map value is passed to isFollowed as -1, and followed becomes 1 or 0 from its
     * answer. Items with no author, or whose uid is absent, keep their value. All positions are
     * then rebound so follow buttons refresh.
     */
    public final void updateAllFollowState() {
        VideoAuthorRepository repository = VideoAuthorRepository.getInstance();
        Map<Integer, Integer> followStates = repository.getFollowStateMap();
        for (SvrRecommendHotVideoItem svrRecommendHotVideoItem : this.mShortVideoList) {
            AuthorInfo author = svrRecommendHotVideoItem.getAuthor();
            if (followStates.containsKey(author != null ? Integer.valueOf(author.getUid()) : null)) {
                VideoAuthorRepository repositoryForCheck = VideoAuthorRepository.getInstance();
                AuthorInfo authorForUid = svrRecommendHotVideoItem.getAuthor();
                Integer uid = authorForUid != null ? Integer.valueOf(authorForUid.getUid()) : null;
                Integer followState = followStates.get(uid);
                int followed = repositoryForCheck.isFollowed(followState != null ? followState.intValue() : -1) ? 1 : 0;
                AuthorInfo authorToUpdate = svrRecommendHotVideoItem.getAuthor();
                if (authorToUpdate != null) {
                    authorToUpdate.setFollowed(followed);
                }
            }
        }
        notifyItemRangeChanged(0, this.mShortVideoList.size());
    }

    /**
     * Updates an already bound page in place without a rebind. The view must carry the like tags
     * set in setViews, and hotVideoItem must not be null since its count is read. Liking plays the
     * GIF once and adds one; unliking shows the undo icon and subtracts one, floored at 0. For
     * example, 0 stays 0 and 12 becomes 11. The new count is written back to the item so a later
     * bind shows it.
     */
    public final void setVideoLike(View view, HotVideoItem hotVideoItem, boolean isLike) {
        if (view != null) {
            Object likeIconTag = view.getTag(R.id.video_item_like_iv_tag);
            if (!(likeIconTag instanceof ImageView)) {
                likeIconTag = null;
            }
            ImageView imageView = (ImageView) likeIconTag;
            if (imageView != null) {
                Object likeCountTag = view.getTag(R.id.video_item_like_tv_tag);
                if (!(likeCountTag instanceof TextView)) {
                    likeCountTag = null;
                }
                TextView likeCountTV = (TextView) likeCountTag;
                VideoCountInfo count = hotVideoItem.getCount();
                int like = count != null ? count.getLike() : 0;
                if (isLike) {
                    Context context = imageView.getContext();
                    Resources resources = context.getResources();
                    // (Java asks for the GIF's read failure to be caught: the liked icon shows then)
                    try {
                        GifDrawable likeAnimDrawable = new GifDrawable(resources, R.drawable.like_count_rotate_anim);
                        // One loop, so the animation stops on its last frame instead of repeating.
                        likeAnimDrawable.setLoopCount(1);
                        imageView.setImageDrawable(likeAnimDrawable);
                    } catch (java.io.IOException e) {
                        imageView.setImageResource(R.drawable.ic_vertical_video_like_done);
                    }
                    // The increment is applied whether the GIF loaded or the static icon was used.
                    like++;
                } else {
                    imageView.setImageResource(R.drawable.ic_vertical_video_like_undo);
                    like = RangesKt.coerceAtLeast(like - 1, 0);
                }
                VideoCountInfo countToUpdate = hotVideoItem.getCount();
                if (countToUpdate != null) {
                    countToUpdate.setLike(like);
                }
                // The count text is skipped if the tag is missing, but the item's count has
                // already been updated above.
                if (likeCountTV != null) {
                    likeCountTV.setText(NumberFormatter.formatCount(like));
                }
            }
        }
    }

    @Override
    public void setPageItems(List<SvrRecommendHotVideoItem> list) {
        this.mShortVideoList.clear();
        this.mShortVideoList.addAll(list);
        // Every position in the new list is rebound; the list may be longer or shorter.
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrRecommendHotVideoItem> list) {
        // After appending, every position is rebound, including the existing ones and the new.
        this.mShortVideoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a null view, a position outside 0 to size-1, or a view without the mask
     * tag. Otherwise it passes the mask FrameLayout, the item, its position and up to five
     * following items to onVideoStartTinyPlay. The loop stops at playPos + 5 or the list end: with
     * 10 items and playPos 2 it collects positions 3 to 7. With 4 items and playPos 1 it collects
     * only 2 and 3, and the last position gives an empty list.
     */
    public final void autoPlayVideo(View view, int playPos) {
        if (view != null) {
            int size = this.mShortVideoList.size();
            if (playPos >= 0 && size > playPos) {
                Object tag = view.getTag(R.id.video_item_mask_view_tag);
                if (!(tag instanceof FrameLayout)) {
                    tag = null;
                }
                FrameLayout frameLayout = (FrameLayout) tag;
                if (frameLayout != null) {
                    // collect at most five items following the played one
                    ArrayList nextItems = new ArrayList();
                    int nextPos = playPos + 1;
                    int lastPos = playPos + 5;
                    if (nextPos <= lastPos) {
                        for (; nextPos < this.mShortVideoList.size(); nextPos++) {
                            nextItems.add(this.mShortVideoList.get(nextPos));
                            if (nextPos == lastPos) {
                                break;
                            }
                        }
                    }
                    VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback = this.mShortVideoClickCallBack;
                    if (verticalFullScreenVideoClickCallback != null) {
                        verticalFullScreenVideoClickCallback.onVideoStartTinyPlay(frameLayout, this.mShortVideoList.get(playPos), playPos, nextItems);
                    }
                }
            }
        }
    }

    /**
     * Pass null to stop callbacks; every call site checks for null.
     */
    public final void setVerticalFullScreenVideoClickCallback(VerticalFullScreenVideoClickCallback verticalFullScreenVideoClickCallback) {
        this.mShortVideoClickCallBack = verticalFullScreenVideoClickCallback;
    }

    /**
     * Only a true isFollow does anything: the tagged animation image is made visible and the
     * follow GIF is played once. A false value leaves the image as it is.
     */
    public final void followAnim(View view, boolean isFollow) {
        if (view != null && isFollow) {
            Object tag = view.getTag(R.id.follow_up_anim_iv_tag);
            if (!(tag instanceof ImageView)) {
                tag = null;
            }
            ImageView imageView = (ImageView) tag;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                Context context = imageView.getContext();
                Resources resources = context.getResources();
                // (Java asks for the GIF's read failure to be caught: the icon stays as it is then)
                try {
                    GifDrawable followAnimDrawable = new GifDrawable(resources, R.drawable.follow_up_anim);
                    followAnimDrawable.setLoopCount(1);
                    imageView.setImageDrawable(followAnimDrawable);
                } catch (java.io.IOException e) {
                    // keeps the image it had
                }
            }
        }
    }

    /**
     * No rebind is triggered here; the danmaku group and guideline change on the next bind of each
     * page.
     */
    public final void setCid(int cid) {
        this.mCid = cid;
    }

    public final boolean getMTinyPlay() {
        return this.mTinyPlay;
    }

    /**
     * Like setCid, this only takes effect when pages are next bound.
     */
    public final void setMTinyPlay(boolean tinyPlay) {
        this.mTinyPlay = tinyPlay;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it are not announced to
     * the RecyclerView.
     */
    public final List<SvrRecommendHotVideoItem> getVideoList() {
        return this.mShortVideoList;
    }

    /**
     * Shows the background only when ImageSizer reports bottom space and hide is false; every
     * other case sets it to GONE.
     */
    private final void hideSeekBarBgView(View view, boolean hide) {
        if (ImageSizer.hasBottomSpace() && !hide) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the shadow layout keeps its space in the layout.
     */
    private final void hideShadowLayout(ConstraintLayout constraintLayout, boolean hide) {
        if (hide) {
            if (constraintLayout != null) {
                constraintLayout.setVisibility(View.INVISIBLE);
            }
        } else if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the container guideline end to 0 when there is no bottom space or hide is true;
     * otherwise it uses the video_intro_layout_bottom_margin dimension. It needs the guideline tag
     * set in setViews, so an unbound or null view is ignored.
     */
    public final void hideVideoContainerBottomMargin(View view, boolean hide) {
        Guideline guideline = null;
        Object tag = view != null ? view.getTag(R.id.vertical_full_screen_video_container_guide_line_tag) : null;
        if (tag instanceof Guideline) {
            guideline = (Guideline) tag;
        }
        if (!ImageSizer.hasBottomSpace() || hide) {
            if (guideline != null) {
                guideline.setGuidelineEnd(0);
            }
        } else if (guideline != null) {
            guideline.setGuidelineEnd((int) ResUtil.getDimension(R.dimen.video_intro_layout_bottom_margin));
        }
    }

    /**
     * INVISIBLE keeps the info layout's space; a null view or missing tag does nothing.
     */
    public final void hideVideoInfo(View view, boolean hide) {
        ConstraintLayout constraintLayout = null;
        Object tag = view != null ? view.getTag(R.id.video_item_info_layout_tag) : null;
        if (tag instanceof ConstraintLayout) {
            constraintLayout = (ConstraintLayout) tag;
        }
        if (constraintLayout != null) {
            constraintLayout.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final HotVerticalFullScreenVideoSeriesHintView getLastSeriesHintView() {
        return this.mLastSeriesHintView;
    }

    public final void setLastSeriesHintView(HotVerticalFullScreenVideoSeriesHintView hotVerticalFullScreenVideoSeriesHintView) {
        this.mLastSeriesHintView = hotVerticalFullScreenVideoSeriesHintView;
    }

    public final void setMSourcePage(String sourcePage) {
        this.mSourcePage = sourcePage;
    }

    public final String getMSourcePage() {
        return this.mSourcePage;
    }

    /**
     * Binding is delegated fully to the holder, which reads the item from the adapter's list by
     * this position.
     */
    @Override
    public void onBindViewHolder(VerticalFullScreenVideoViewHolder viewHolder, int position) {
        viewHolder.setViews(position);
    }


    /**
     * Implemented by the host to handle page actions. Every item argument is the bound
     * SvrRecommendHotVideoItem, and onVideoLike receives no item, so the host must know the
     * current page itself.
     */
    public interface VerticalFullScreenVideoClickCallback {
        void onSendDanmaku(HotVideoItem hotVideoItem);

        void onSeriesHintClick();

        void onShowDanmaku(HotVideoItem hotVideoItem, boolean show);

        void onTopPlay(HotVideoItem hotVideoItem);

        void onVideoAuthorFollowClick(int uid, HotVideoItem hotVideoItem);

        void onVideoCommentClick(HotVideoItem hotVideoItem, int uid);

        void onVideoLike();

        void onVideoMoreClick(HotVideoItem hotVideoItem);

        void onVideoStartTinyPlay(ViewGroup container, HotVideoItem hotVideoItem, int position, ArrayList<HotVideoItem> nextItems);
    }
}
