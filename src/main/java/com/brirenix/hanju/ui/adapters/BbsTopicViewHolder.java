/*
 * Binds one forum topic into a list row. The row shows the author's avatar, nickname and badges, a
 * title with inline icons, counters, one photo or a three-column photo grid, a video cover and a
 * vote block. The host supplies view mode, board, source strings, dialog manager, video player and
 * the set of reported topic ids through AdapterCallback. That callback must be set before setView,
 * or setView returns after only tagging the video container. Click handlers are rebuilt on each
 * bind so they capture the current topic, and most first call isShowDeleteBtn, which closes an
 * open swipe-revealed delete area and drops the tap.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.EmojiSpanFactory;
import com.brirenix.hanju.common.TailIconHelper;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.VideoThumbHelper;
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil;
import com.brirenix.hanju.model.db.PictureSource;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.Board;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.net.bean.UserInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.TopicViewReporter;
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper;
import com.brirenix.hanju.model2.data.bean.FeedItem;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo;
import com.brirenix.hanju.model2.data.parse.SvrTopicVote;
import com.brirenix.hanju.model2.data.parse.SvrUser;
import com.brirenix.hanju.model2.data.parse.SvrVUser;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.brirenix.hanju.ui.activity.SimplePreViewPictureActivity;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.CenteredImageSpan;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.brirenix.hanju.ui.view.topicvote.TopicListVoteView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Also acts as the grid adapter's PhotoShowListener, which lets the adapter run the same
 * open-delete-area check through isShowing.
 */
public class BbsTopicViewHolder extends RecyclerView.ViewHolder
        implements NineGridPhotoAdapter.PhotoShowListener {
    protected LinearLayout mTopicLikeLL;
    /**
     * Pinned flag from the last setView call. jumpToTopicDetail and LongClickListener read it
     * after binding, when they build the detail item and the menu bundle.
     */
    boolean mIsTop = false;
    // 头像
    private CornerImageView avatarIV;
    private ImageView mHeadWidget;
    // 昵称
    private TextView mNickNameTV;
    private TextView mTimeTV;
    /** 帖子被锁 */
    private ImageView mLockedIconIV;

    // 标题
    private TextView mTitleTV;
    // 文章预览内容
    private TextView mContentTV;

    // 回复数
    private TextView mCommentCountTV;

    private TextView mLikeCountTV;
    // 浏览数
    private TextView mViewCountTV;

    private RelativeLayout mPicRL;
    private ImageView mManagerIV;
    private ImageView mOfficialIV;
    private ImageView mKstIV;

    private ImageView mFansLevelIV;
    // 多选状态
    private ImageView mSelectIV;
    // 图片相关的
    /**  图片个数为1时 */
    private ImageView mSinglePhotoIV;
    /**  长图标提示 */
    private ImageView mLongPhotoIconIV;
    /**  图片个数为多个时 */
    private RecyclerView mNineGridPhotoRV;

    // 多选点击屏蔽点击事件
    private View mDeleteSelectV;

    private DisplayStatView mDisplayStatView;

    private NineGridPhotoAdapter mPhotoAdapter;

    private ImageView mApproveIV;
    private ImageView mKOLIV;

    private LinearLayout mCommentLL;
    private ImageView mTopicLikeIV;
    /** vIP 标记*/
    private ImageView mVipIV;
    /** 左删除按钮*/
    private RelativeLayout mDelete;
    /** 视频容器*/
    private RelativeLayout mVideoContainerRL;
    private ImageView mVideoThumbIV;
    private FrameLayout mVideoPlayContainer;
    /** 投票的控件 */
    private TopicListVoteView mTopicListVoteView;
    /**
     * Approve badge at index 0 and KOL badge at index 1. setView passes one of these indexes to
     * showOnly to show that badge, or -1 to show neither.
     */
    private View[] mTailIcons;

    /**
     * Looks up each child view once and builds the three-column photo grid. The grid's adapter
     * gets imageWidth as its parent width and this holder as its show listener.
     */
    public BbsTopicViewHolder(final View view, final String source, int imageWidth) {
        super(view);
        avatarIV = view.findViewById(R.id.iv_author_avatar);
        mHeadWidget = view.findViewById(R.id.iv_head_widget);
        mNickNameTV = view.findViewById(R.id.tv_author_nick);
        mTimeTV = view.findViewById(R.id.tv_lastupdate_time);
        mLockedIconIV = view.findViewById(R.id.iv_locked_icon);
        mTitleTV = view.findViewById(R.id.tv_title);
        mContentTV = view.findViewById(R.id.tv_content);
        mCommentCountTV = view.findViewById(R.id.tv_comment_count);
        mLikeCountTV = view.findViewById(R.id.tv_like_count);
        mViewCountTV = view.findViewById(R.id.tv_view_count);
        mPicRL = view.findViewById(R.id.rl_content);

        mManagerIV = view.findViewById(R.id.iv_manager_icon);
        mOfficialIV = view.findViewById(R.id.iv_official_icon);
        mKstIV = view.findViewById(R.id.iv_kst_icon);
        mFansLevelIV = view.findViewById(R.id.iv_fans_level_icon);
        mSelectIV = view.findViewById(R.id.iv_select_icon);
        // 图片相关的
        /**  图片个数为1时 */
        mSinglePhotoIV = view.findViewById(R.id.iv_single_photo);
        /**  长图标提示 */
        mLongPhotoIconIV = view.findViewById(R.id.iv_long_pho_icon);
        /**  图片个数为多个时 */
        mNineGridPhotoRV = view.findViewById(R.id.ngpxo_topicsquare_item);
        mDeleteSelectV = view.findViewById(R.id.v_delte_view_cover);
        mDisplayStatView = view.findViewById(R.id.itv_topicsquare_item);

        mNineGridPhotoRV.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        mPhotoAdapter = new NineGridPhotoAdapter();
        mPhotoAdapter.setShowListener(this);
        mPhotoAdapter.setParentWidth(imageWidth);
        mNineGridPhotoRV.setAdapter(mPhotoAdapter);

        mApproveIV = view.findViewById(R.id.iv_approve_icon);
        mKOLIV = view.findViewById(R.id.iv_kol_icon);

        // 评论按钮
        mCommentLL = view.findViewById(R.id.ll_topic_comment);
        mTopicLikeLL = view.findViewById(R.id.ll_topic_like);
        mTopicLikeIV = view.findViewById(R.id.tv_topic_like);
        mVipIV = view.findViewById(R.id.iv_vip_icon);

        // Turning off nested scrolling keeps the inner grid from taking scroll gestures away from
        // the outer list.
        ViewCompat.setNestedScrollingEnabled(mNineGridPhotoRV, false);

        mDelete = view.findViewById(R.id.rl_item_delete);
        mVideoContainerRL = view.findViewById(R.id.rl_video_container);
        mVideoThumbIV = view.findViewById(R.id.iv_video_cover);
        mVideoPlayContainer = view.findViewById(R.id.fl_video_play);
        mTopicListVoteView = view.findViewById(R.id.vote_layout);

        mTailIcons = new View[]{mApproveIV, mKOLIV};
    }

    /**
     * Returns true when any part of the delete area is visible on screen. In that case it also
     * asks the delete callback to close it, passing ItemPosition -1 instead of a real row, so the
     * caller treats the tap as consumed.
     */
    final boolean isShowDeleteBtn() {
        Rect rect = new Rect();
        if (mDelete.getLocalVisibleRect(rect)) {
            // 随即关闭删除按钮
            if (mLeftDeleteCallback != null) {
                mLeftDeleteCallback.onDelete(new ItemPosition(-1));
            }
            return true;
        }
        return false;
    }

    /**
     * Runs the same visible-rect check and close request as isShowDeleteBtn, exposed through
     * PhotoShowListener so the photo grid adapter can ask it too.
     */
    @Override
    public boolean isShowing() {
        Rect rect = new Rect();
        if (mDelete.getLocalVisibleRect(rect)) {
            // 随即关闭删除按钮
            if (mLeftDeleteCallback != null) {
                mLeftDeleteCallback.onDelete(new ItemPosition(-1));
            }
            return true;
        }
        return false;
    }

    /**
     * Package-visible so LongClickListener and MenuResultCallback can reach the host through the
     * holder.
     */
    AdapterCallback mAdapterCallback;
    private DeleteCallback mLeftDeleteCallback;

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
    }

    public void setLeftDeleteCallback(DeleteCallback callback) {
        mLeftDeleteCallback = callback;
    }

    private AuthorAttr mAttr;

    /**
     * Host-side state and actions. setView reads getViewMode, getSource and getBoard while
     * binding; the other members are used from the click, long-press, display-stat and menu
     * listeners.
     */
    public interface AdapterCallback {
        String getTopicSource();
        String getSource();
        String getFromPage();
        int getViewMode();
        Board getBoard();
        DialogFragmentCenter getDialogManager();
        /**
         * Must return a mutable set shared by the rows of one host, because reportTopics adds ids
         * to it. Each topic id is reported at most once per set.
         */
        Set<Integer> getReportedTopics();
        TopicVideoPlayUtil getVideoPlayer();

        /**
         * 删除一条
         *
         * @param itemPosition
         */
        void onDeleteSelect(ItemPosition itemPosition);

        /**
         * 回复列表点赞
         * @param topicInfo
         */
        void onTopicLike(TopicInfo topicInfo);

        /**
         * Receives the FeedItem built by jumpToTopicDetail, which holds the tid, topic source,
         * from page, pinned and keyboard flags and the topic itself.
         */
        void openTopicDetail(FeedItem feedItem);

        /**
         * 置顶 拷贝等
         * @param tag
         * @param topicInfo
         */
        void onLongClick(String tag, TopicInfo topicInfo, ItemPosition itemPosition, int moderator);
    }

    /**
     * Gets the row's real position when the delete area is tapped, and position -1 from
     * isShowDeleteBtn as a request to close an open delete area.
     */
    public interface DeleteCallback {
        /**
         * 删除一条
         *
         * @param itemPosition
         */
        void onDelete(ItemPosition itemPosition);
    }

    /**
     * Reports a view for the topic first, deduplicated by reportTopics, then builds the detail
     * item if a host callback is set. showKeyboard is true from the comment button and false from
     * a row tap.
     */
    private void jumpToTopicDetail(TopicInfo topicInfo, boolean showKeyboard) {
        reportTopics(topicInfo.getTid());

        if (mAdapterCallback != null) {
            FeedItem feedItem = new FeedItem();
            feedItem.setTid(topicInfo.getTid());
            feedItem.setTopicSource(mAdapterCallback.getTopicSource());
            feedItem.setFromPage(mAdapterCallback.getFromPage());
            // Rows bound here are regular topics, so the announcement flag is fixed to false.
            feedItem.setAnnouncement(false);
            feedItem.setTop(mIsTop);
            feedItem.setShowKeyboard(showKeyboard);
            feedItem.setTopicInfo(topicInfo);

            mAdapterCallback.openTopicDetail(feedItem);

            // The click event is tagged with the from page and is sent only after the detail page
            // has been requested.
            EventTracker.onEvent(itemView.getContext(), "bbs_click_topic", mAdapterCallback.getFromPage());
        }
    }

    /**
     * Row position handed to the delete, select and long-click callbacks. The default -1 is also
     * what isShowDeleteBtn sends when no row is meant.
     */
    public static class ItemPosition {
        public int position = -1;

        public ItemPosition(int position) {
            this.position = position;
        }

        public ItemPosition(int section, int position) {
            this.position = position;
        }
    }

    /**
     * Rebinds the whole row from topicInfo. Photo views are reset to hidden before being shown
     * again, so a recycled row keeps no image from an earlier topic. isSelectMode picks the select
     * icon, and isTop sets the pinned title icon and is stored for later clicks.
     */
    public void setView(final TopicInfo topicInfo, final ItemPosition itemPosition, boolean isSelectMode, boolean isTop)  {
        mIsTop = isTop;
        // These tags let the video player find this row's play container and the topic bound to
        // it. They are set before the callback check, so even a row left unbound carries current
        // tags.
        itemView.setTag(R.id.tag_video_play_container, mVideoPlayContainer);
        mVideoPlayContainer.setTag(R.id.video_topic_tag_key, topicInfo);

		if (mAdapterCallback == null) {
			return ;
		}
        // View mode 1 hides the select icon and the tap-blocking cover. Any other mode shows both,
        // so taps on the cover go to onDeleteSelect.
        if (mAdapterCallback.getViewMode() == 1) {
            mSelectIV.setVisibility(View.GONE);
            mDeleteSelectV.setVisibility(View.GONE);
        } else {
            mSelectIV.setVisibility(View.VISIBLE);
            mDeleteSelectV.setVisibility(View.VISIBLE);
            mSelectIV.setImageResource(isSelectMode ? R.drawable.v2_btn_select_on : R.drawable.v2_btn_select_off);
        }
        mNineGridPhotoRV.setFocusableInTouchMode(false);
        mNineGridPhotoRV.requestFocus();

        final List<PictureSource> photoes = topicInfo.getPhotoes();
        // 设置点击事件与数据始终同步，不用多次设置，直接在此设置
        // 设置头像图片颜色
        avatarIV.setColor(0xFFBABABA);
        avatarIV.setWitdth(1);
        // Opens the author's home page with a UserInfo built from the topic fields. The from extra
        // maps bbs to board, star to star_detail and series to series_detail, and passes any other
        // page name unchanged.
        avatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern used by most handlers below: while the delete area is open, a tap only
                // closes it. The tracking call runs on both paths.
                if(isShowDeleteBtn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(avatarIV.getContext(), PersonalHomePageActivity.class);
                intent.putExtra(
                        "userInfo", new UserInfo(topicInfo.getUid(), topicInfo.getUserNick(),
                        topicInfo.getUserAvatar(), topicInfo.getUserGender(), 0L, 0));
                if ("bbs".equals(mAdapterCallback.getFromPage())) {
                    intent.putExtra("from", "board");
                } else if ("star".equals(mAdapterCallback.getFromPage())) {
                    intent.putExtra("from", "star_detail");
                } else if ("series".equals(mAdapterCallback.getFromPage())) {
                    intent.putExtra("from", "series_detail");
                } else {
                    intent.putExtra("from", mAdapterCallback.getFromPage());
                }
                avatarIV.getContext().startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The avatar is cropped to a circle when loaded.
        Glide.with(avatarIV.getContext())
                .load(topicInfo.getUserAvatar())
                .apply(RequestOptions.circleCropTransform())
                .into(avatarIV);
        mNickNameTV.setText(topicInfo.getUserNick());
        String formatTimeStr = NumberFormatter.formatTime(topicInfo.getLastReplyTime());
        // Equal last-reply and post times get the 发布 suffix; any later reply time gets 被评论.
        if (topicInfo.getLastReplyTime() == topicInfo.getPostTime()) {
            mTimeTV.setText(formatTimeStr + "发布");
        } else {
            mTimeTV.setText(formatTimeStr + "被评论");
        }
        //锁贴
        mLockedIconIV.setVisibility(topicInfo.getLocked() == 1 ?View.VISIBLE : View.GONE);
        // Each icon is a two-character placeholder "[]" plus a space, and an image span covers the
        // two characters. With both pinned and prime the text is "[] [] Title": the pin span
        // covers 0..2 and the prime span 3..5. With prime alone its span covers 0..2.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (mIsTop) {
            builder.append("[] ");
            CenteredImageSpan imageSpan = EmojiSpanFactory.createImageSpan(itemView.getContext(), mTitleTV, R.drawable.v2_small_ding_icon);
            builder.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topicInfo.getPrime() == 1) {
            builder.append("[] ");
            CenteredImageSpan prime = EmojiSpanFactory.createImageSpan(itemView.getContext(), mTitleTV, R.drawable.zanghuangguan);
            if (mIsTop) {
                builder.setSpan(prime, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(prime, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        builder.append(topicInfo.getTitle());
        mTitleTV.setText(builder);
        mContentTV.setText(topicInfo.getContent());
        // Reply and like counts are shown as raw numbers; only the view count goes through
        // formatCount.
        mCommentCountTV.setText("" + topicInfo.getReplyCount());
        mLikeCountTV.setText("" + topicInfo.getLikeCount());
        String displayStatViewStr = NumberFormatter.formatCount(topicInfo.getViewCount());
        mViewCountTV.setText(String.format(ResUtil.getString(R.string.v4_topics_item_view_num), displayStatViewStr));
        // The view count shows only from 100 upward: 99 hides it, 100 shows it.
        mViewCountTV.setVisibility(topicInfo.getViewCount() >= 100 ?
                View.VISIBLE : View.GONE);
        SvrUser svrUser = topicInfo.getUser();
        // The moderator badge needs moderator flag 1 and is suppressed when the host source is
        // topic_square. A null user hides every user badge.
        mManagerIV.setVisibility(svrUser != null && svrUser.getModerator() == 1
                && !StringUtils.equals(mAdapterCallback.getSource(), "topic_square")
                ? View.VISIBLE : View.GONE);
        mOfficialIV.setVisibility(svrUser != null && svrUser.getOfficial() == 1 ? View.VISIBLE : View.GONE);
        mKstIV.setVisibility(svrUser != null && svrUser.getKst() == 1 ? View.VISIBLE : View.GONE);
        // Approve takes priority over forum KOL, so a user with both flags shows only the approve
        // badge at index 0.
        if (svrUser != null && svrUser.getApprove() == 1) {
            TailIconHelper.AuthorIconSetter.showOnly(mTailIcons, 0);
        } else if (svrUser != null && svrUser.getForumKOL() == 1) {
            TailIconHelper.AuthorIconSetter.showOnly(mTailIcons, 1);
        } else {
            TailIconHelper.AuthorIconSetter.showOnly(mTailIcons, -1);
        }

        SvrVUser svrVUser = topicInfo.getVnjoy();
        if (svrVUser != null) {
            // The VIP icon needs at flag 1, VIP icons enabled and a non-null grade icon. Every
            // other case hides it, so a recycled row drops an old icon.
            if (svrVUser.getAt() == 1 && VipUtils.isVipIconEnabled() && svrVUser.getGrade().getIcon() != null) {
                Glide.with(itemView.getContext())
                        .load(svrVUser.getGrade().getIcon())
                        .into(mVipIV);
                mVipIV.setVisibility(View.VISIBLE);
            } else {
                mVipIV.setVisibility(View.GONE);
            }
        } else {
            mVipIV.setVisibility(View.GONE);
        }
        SvrStarFan fan = topicInfo.getFan();
        // The fan badge, nickname color and head widget follow the fan level, and are skipped for
        // the topic_square source just like the moderator badge.
        if (fan != null && !StringUtils.equals(mAdapterCallback.getSource(), "topic_square")) {
            mFansLevelIV.setVisibility(View.VISIBLE);
            Glide.with(mFansLevelIV.getContext())
                    .load(fan.getLevelSimpleIcon())
                    .into(mFansLevelIV);
            // Nickname color by level: 13 to 14 use the fans_level_13_14 resource, 15 to 17 one
            // fixed color, above 17 another, and below 13 color_888888. For example, level 16 gets
            // the 15-to-17 color. Every branch sets a color, so a recycled row never keeps an old
            // one.
            if (fan.getLevel() >= 13 && fan.getLevel() < 15) {
                mNickNameTV.setTextColor(ColorUtils.getColor(R.color.fans_level_13_14));
            } else if (fan.getLevel() >= 15 && fan.getLevel() <= 17) {
                mNickNameTV.setTextColor(Color.parseColor("#f12622"));
            } else if (fan.getLevel() > 17) {
                mNickNameTV.setTextColor(Color.parseColor("#a166fc"));
            } else {
                mNickNameTV.setTextColor(ColorUtils.getColor(R.color.color_888888));
            }
            // The head widget shows from level 16. INVISIBLE rather than GONE keeps its layout
            // space, so the avatar position does not shift between rows.
            if (fan.getLevel() >= 16) {
                mHeadWidget.setVisibility(View.VISIBLE);
            } else {
                mHeadWidget.setVisibility(View.INVISIBLE);
            }
        } else {
            mFansLevelIV.setVisibility(View.GONE);
            mHeadWidget.setVisibility(View.INVISIBLE);
            mNickNameTV.setTextColor(ColorUtils.getColor(R.color.color_888888));
        }

        mFansLevelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowDeleteBtn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The fan badge opens the star_topics page through the router, unless the delete
                // area was open.
                ActionRouter.Companion.getInstance().openPage(mFansLevelIV.getContext(), "star_topics");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mKstIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowDeleteBtn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The kst badge shows its label info through the host's dialog manager.
                ClickStatHelper.onLabelClick(mKstIV.getContext(), mAdapterCallback.getDialogManager(), "kst_lable");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Before rebinding photos, every photo view is hidden, the grid adapter is emptied and any
        // pending Glide load on the single image is cleared. This stops an old picture from
        // landing in a recycled row.
        mPicRL.setVisibility(View.GONE);
        mSinglePhotoIV.setVisibility(View.GONE);
        mLongPhotoIconIV.setVisibility(View.GONE);
        mNineGridPhotoRV.setVisibility(View.GONE);
        mPhotoAdapter.setPhotoList(null);
        Glide.with(itemView.getContext()).clear(mSinglePhotoIV);

        // The like icon comes from LikeStateProvider by tid, not from a field of the topic.
        if (LikeStateProvider.isLiked(topicInfo.getTid())) {
            mTopicLikeIV.setImageResource(R.drawable.v3_like_icon_highlight);
        } else {
            mTopicLikeIV.setImageResource(R.drawable.v3_like_icon);
        }

        if (photoes != null && !photoes.isEmpty()) {
            mPicRL.setVisibility(View.VISIBLE);
            //大于1时才是九宫格
            if (photoes.size() > 1) {
                mNineGridPhotoRV.setVisibility(View.VISIBLE);
                mPhotoAdapter.setPhotoList(photoes);
            } else {    // 单图
                mSinglePhotoIV.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = mSinglePhotoIV.getLayoutParams();
                // The single image starts as a square of the base photo width. That size stays
                // when the width or height is zero or negative, or when the picture is square.
                params.width = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_photo_width);
                params.height = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_photo_width);
                PictureSource pictureSource = photoes.get(0);
                @DrawableRes int placeHolder = R.drawable.loading_4_3_bg; // 正常
                boolean isLong = false; // 很长的图
                boolean isHigh = false; // 很高的图
                if (pictureSource.getWidth() > 0 && pictureSource.getHeight() > 0) {
                    // 宽>高
                    if (pictureSource.getWidth() > pictureSource.getHeight()) {
                        params.width = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_landscape_width);
                        params.height = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_landscape_height);
                        // A width of at least three times the height counts as long: 900x300 is
                        // long, 899x300 is not.
                        isLong = pictureSource.getWidth() >= 3 * pictureSource.getHeight();
                        placeHolder = R.drawable.topic_image_loading_bg_4_3;
                    } else if (pictureSource.getHeight() > pictureSource.getWidth()) {
                        // 高>宽
                        params.width = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_portrait_width);
                        params.height = (int) ResUtil.getDimension(R.dimen.topic_square_list_item_portrait_height);
                        // The same 3:1 rule applies to tall pictures: 300x900 is high, 300x899 is
                        // not.
                        isHigh = pictureSource.getHeight() >= 3 * pictureSource.getWidth();
                        placeHolder = R.drawable.topic_image_loading_bg_3_4;
                    }
                }
                // Reassigning the params applies the changed size, so the view lays out again at
                // the new dimensions.
                mSinglePhotoIV.setLayoutParams(params);
                // The long-image hint was hidden above, so it stays hidden unless this picture is
                // long or high.
                if (isLong || isHigh) {
                    mLongPhotoIconIV.setVisibility(View.VISIBLE);
                }

                // centerCrop fills the chosen box, and the placeholder matches the box's
                // landscape, portrait or default shape.
                Glide.with(mSinglePhotoIV.getContext()).load(pictureSource.getImage())
                        .apply((new RequestOptions().centerCrop())
                                .placeholder(placeHolder))
                        .into(mSinglePhotoIV);
                mSinglePhotoIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isShowDeleteBtn()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        Intent intent = new Intent(mSinglePhotoIV.getContext(), SimplePreViewPictureActivity.class);
                        // Opens the preview at index 0 of the one-photo list. The cast requires
                        // the list object to be Serializable.
                        intent.putExtra("photos", (Serializable) photoes);
                        intent.putExtra("start_position", 0);
                        mSinglePhotoIV.getContext().startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap is throttled to one per 1000 ms under a fixed key. It then opens the
                // detail page without the keyboard, unless the tap only closed the delete area.
                if (!ClickThrottle.getInstance().canClick("click_item_enter_topic_detail", 1000L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!isShowDeleteBtn()) {
                    // 跳转到详情
                    jumpToTopicDetail(topicInfo, false);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SvrTopicVideoInfo videoData = topicInfo.getVideoData();
        // The video cover shows only when video data exists and is not marked deleted.
        if (videoData != null && !videoData.isDeleted()) {
            VideoThumbHelper.INSTANCE.loadThumb(videoData.getVideo(), mVideoThumbIV);
            mVideoContainerRL.setVisibility(View.VISIBLE);
        } else {
            mVideoContainerRL.setVisibility(View.GONE);
        }
        SvrTopicVote vote = topicInfo.getVote();
        mTopicListVoteView.setVisibility(vote != null ? View.VISIBLE : View.GONE);
        // the answer to the user's vote stays with this topic (not with a topic the row showed
        // before), so later binds draw it
        mTopicListVoteView.setMVoteDataListener(answered -> {
            if (vote != null && answered != null && answered.getVid() == vote.getVid()) {
                topicInfo.setVote(answered);
            }
            // A Kotlin function type needs Unit as its return value when it is implemented from
            // Java.
            return kotlin.Unit.INSTANCE;
        });
        mTopicListVoteView.setVoteData(vote);
        mVideoContainerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttled to one tap per 1000 ms. Playback starts inside this row's play
                // container through the host's player. The tracking call runs exactly once on
                // either path.
                if (ClickThrottle.getInstance().canClick("video_container_click", 1000L)) {
                    if (mAdapterCallback != null) {
                        TopicVideoPlayUtil videoPlayer = mAdapterCallback.getVideoPlayer();
                        if (videoPlayer != null) {
                            videoPlayer.startPlayWithClick(mVideoPlayContainer);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTopicLikeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowDeleteBtn()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (mAdapterCallback != null) {
                    // Liking is left to the host. In this holder the like icon changes only when
                    // setView runs again and reads LikeStateProvider.
                    mAdapterCallback.onTopicLike(topicInfo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCommentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses its own throttle key, separate from the row tap, and opens the detail page
                // with the keyboard flag set.
                if (!ClickThrottle.getInstance().canClick("click_comment_enter_topic_detail", 1000L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (!isShowDeleteBtn()) {
                    // 跳转到详情
                    jumpToTopicDetail(topicInfo, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When a finger lifts on the grid, a click is forwarded to the whole row, so tapping the
        // grid opens the topic through the throttled row handler. Nothing is forwarded while the
        // delete area is open. Returning false leaves the event to the grid and its cells.
        mNineGridPhotoRV.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(isShowDeleteBtn()) {
                        return false;
                    }
                    itemView.performClick();
                }
                return false;
            }
        });

        // Only boards where the moderator level is 1 or more get the long-press topic menu.
        if (mAdapterCallback.getBoard() != null && mAdapterCallback.getBoard().getModerator() >= 1) {
            itemView.setOnLongClickListener(new LongClickListener(this, topicInfo, itemPosition));
        }

        mDeleteSelectV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cover in selection mode reports this row's position to the host.
                mAdapterCallback.onDeleteSelect(itemPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Configured with height rate 0.8 and a 2000 ms threshold. When it fires, the view is
        // reported through the same deduplicated path as a tap, so a topic seen and then opened is
        // reported once.
        mDisplayStatView.setHeightRate(0.8f);
        mDisplayStatView.setTimeThreshold(2000L);
        mDisplayStatView.setListener(() -> reportTopics(topicInfo.getTid()));
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the delete area passes the row's real position, unlike the -1 used to
                // close the area.
                mLeftDeleteCallback.onDelete(itemPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Reports a topic id at most once per host set. For example, opening a topic already counted
     * by the display stat sends no second report.
     */
    private void reportTopics(int tid) {
        Set<Integer> reportedTopics = mAdapterCallback.getReportedTopics();
        if (!reportedTopics.contains(tid)) {
            TopicViewReporter.Companion.getInstance().reportTopic(tid);
            reportedTopics.add(tid);
        }
    }
}
