/*
 * Renders recommended short videos as a vertical column of cards inside a vlayout DelegateAdapter
 * and tracks which card is in focus. VisibilityItem callbacks on each VideoFlowItem move the
 * highlighted position. When scrolling is not a fling, they also queue a delayed tiny-play request
 * on the shared Handler. setHighlightPos schedules a fade that shades every card once five seconds
 * pass without a new highlight. Each bind reads mHighlightPos and mIsAllFade to draw the shade and
 * wires click listeners that forward to VideoFlowClickCallback. Follow state, like state and
 * per-gvid impression counting persist across rebinds.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.TextCountHelper;
import com.brirenix.hanju.homepage.PersonalHomePageActivity;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.logic.like.LikeRepository;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorAttr;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.ImpressionTracker;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.data.parse.author.AuthorInfoConverter;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.tools.listVisibility.VisibilityItem;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoFlowAdapter extends DelegateAdapter.Adapter<VideoFlowAdapter.VideoFlowViewHolder> {

    /**
     * Wraps one video so the visibility list can measure and activate its card. The card's adapter
     * position is read back from the view tag that updateData sets; the position argument of these
     * callbacks is not used.
     */
    public class VideoFlowItem implements VisibilityItem {
        /**
         * Reused buffer that getLocalVisibleRect fills on each measurement, so measuring allocates
         * no new Rect.
         */
        private final Rect visibleRect = new Rect();
        private SvrRecommendHotVideoItem videoItem;

        public VideoFlowItem(SvrRecommendHotVideoItem videoItem) {
            this.videoItem = videoItem;
        }

        public String getGvid() {
            return videoItem.getGvid();
        }

        /**
         * Logs the sizes of both lists when the position tag is absent, just before each caller
         * unboxes that tag.
         */
        private void logMissingTag(View view, String methodName) {
            Object tag = view.getTag(R.id.visibility_item_pos);
            if (tag == null) {
                Log.e(TAG, "tag is null, method = " + methodName +
                        ", view = " + view +
                        ", mVideoFlowItems.size() = " + mVideoFlowItems.size() +
                        ", mList.size() = " + mList.size());
            }
        }

        private boolean isTopClipped() {
            return visibleRect.top > 0;
        }

        private boolean isBottomClipped(int viewHeight) {
            return visibleRect.bottom > 0 && visibleRect.bottom < viewHeight;
        }

        /**
         * Returns the percent of the card height still on screen, using integer division. For a
         * 400 px card, top 100 gives 100*(400-100)/400 = 75 and bottom 300 gives 100*300/400 = 75.
         * Any other case counts as fully visible, 100.
         */
        @Override
        public int getVisibilityPercent(View view) {
            view.getLocalVisibleRect(visibleRect);
            int viewHeight = view.getHeight();
            int playerVisibilityPercent = 100;
            if (isTopClipped()) {
                playerVisibilityPercent = 100 * (viewHeight - visibleRect.top) / viewHeight;
            } else if (isBottomClipped(viewHeight)) {
                playerVisibilityPercent = 100 * visibleRect.bottom / viewHeight;
            }
            return playerVisibilityPercent;
        }

        @Override
        public void setActive(View view, int position) {
            logMissingTag(view, "setActive");

            // On the fling path this only moves the highlight. A pending tiny-play request is kept
            // if it already targets this position and is dropped otherwise.
            int itemIndex = (Integer) view.getTag(R.id.visibility_item_pos);
            // receive fling event but not play video

            setHighlightPos(itemIndex);
            mTriggerPlayRunnable.cancelIfPosChanged(itemIndex);
        }

        @Override
        public void setActiveOnNotFling(View view, int position) {
            logMissingTag(view, "setActiveOnNotFling");

            int itemIndex = (Integer) view.getTag(R.id.visibility_item_pos);

            // Removing first keeps at most one play request queued, so settling on a card restarts
            // the 100 ms wait instead of firing an older target.
            mHandler.removeCallbacks(mTriggerPlayRunnable);
            mTriggerPlayRunnable.setTarget(view.findViewById(R.id.vfi_mask_iv), mVideoFlowItems.get(itemIndex).videoItem, itemIndex);
            mHandler.postDelayed(mTriggerPlayRunnable, PLAY_DELAY_TIME_MILLIS);
        }

        @Override
        public int getVisibilityWeight(View view) {
            logMissingTag(view, "getVisibilityWeight");

            // earlier items weigh more
            int weight = 1000 - (int) view.getTag(R.id.visibility_item_pos);
            // Position 0 gives 1000 and position 5 gives 995; positions past 1000 give negative
            // weights.
            return weight;
        }
    }

    /**
     * Holds the views of one card. updateData rebinds every listener on each bind, so the
     * listeners capture the item and position of the current bind, not of a recycled one.
     */
    public class VideoFlowViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mAuthorLL;
        private ImageView mAvatarIV;
        private ImageView mApproveIV;
        private TextView mAuthorTV;
        private RelativeLayout mFollowRL;
        private ImageView mMaskIV;
        private LinearLayout mOptionLL;
        private TextView mDanmakuTV;
        private LinearLayout mNiceLL;
        private ImageView mNiceIV;
        private TextView mNiceTV;
        private LinearLayout mCommentLL;
        private TextView mCommentTV;
        private LinearLayout mShareLL;
        private TextView mContentTV;
        private DisplayStatView mDisplayStatView;
        private View mShadeView;

        public VideoFlowViewHolder(View itemView) {
            super(itemView);

            mAuthorLL = itemView.findViewById(R.id.vfi_author_ll);
            mAvatarIV = itemView.findViewById(R.id.vfi_avatar_iv);
            mApproveIV = itemView.findViewById(R.id.vfi_approve_iv);
            mAuthorTV = itemView.findViewById(R.id.vfi_author_tv);
            mFollowRL = itemView.findViewById(R.id.vfi_follow_fl);
            mMaskIV = itemView.findViewById(R.id.vfi_mask_iv);
            mOptionLL = itemView.findViewById(R.id.vfi_option_ll);
            mDanmakuTV = itemView.findViewById(R.id.vfi_danmu_tv);
            mNiceLL = itemView.findViewById(R.id.vfi_nice_ll);
            mNiceIV = itemView.findViewById(R.id.vfi_nice_iv);
            mNiceTV = itemView.findViewById(R.id.vfi_nice_tv);
            mCommentLL = itemView.findViewById(R.id.vfi_comment_ll);
            mCommentTV = itemView.findViewById(R.id.vfi_comment_tv);
            mShareLL = itemView.findViewById(R.id.vfi_share_ll);
            mContentTV = itemView.findViewById(R.id.vfi_content_tv);
            mShadeView = itemView.findViewById(R.id.shade_view);
            mDisplayStatView = itemView.findViewById(R.id.display_stat_view);
        }

        public void updateData(SvrRecommendHotVideoItem videoFlowItem, int position) {
            final int pos = position;
            final SvrRecommendHotVideoItem item = videoFlowItem;

            // The VisibilityItem callbacks read this tag back, so it must be set on every bind,
            // including binds into recycled views.
            itemView.setTag(R.id.visibility_item_pos, pos);

            // A card is unshaded only when it is the highlighted position and the five-second fade
            // has not fired.
            boolean isActive = !mIsAllFade && mHighlightPos == pos;

            mShadeView.setVisibility(isActive ? View.GONE : View.VISIBLE);
            // Tapping the highlighted card's shade highlights it again, which restarts the fade
            // timer. Tapping any other card's shade asks the host to move that position with
            // offset 100.
            mShadeView.setOnClickListener(v -> {
                if (mHighlightPos == pos) {
                    setHighlightPos(pos);
                } else if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoFlowAdjustPosition(pos, 100);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            final AuthorInfo author = item.getAuthor();
            if (author != null) {
                mAuthorLL.setVisibility(View.VISIBLE);
                Glide.with(mAvatarIV.getContext()).load(author.getAvatar()).apply(RequestOptions.circleCropTransform()).into(mAvatarIV);
                // An approve value of 1 shows the badge; any other value or a missing attribute
                // hides it. Both branches are needed because recycled views keep their earlier
                // visibility.
                if (author.getAuthorAttr() != null && author.getAuthorAttr().getApprove() == 1) {
                    mApproveIV.setVisibility(View.VISIBLE);
                } else {
                    mApproveIV.setVisibility(View.GONE);
                }
                AuthorAttr attr = author.getAuthorAttr();
                final boolean isCanceled = attr != null && attr.getCanceled() == 1;
                mAuthorTV.setText(author.getName());
                // The follow button is hidden when the author is already followed (1) or the
                // account is cancelled.
                mFollowRL.setVisibility(author.getFollowed() == 1 || isCanceled ? View.GONE : View.VISIBLE);
                mFollowRL.setOnClickListener(v -> {
                    if (mVideoFlowClickCallback != null) {
                        // Passes true, meaning follow, when the author is not followed. The flag
                        // is read at click time, so changes made by updateFollowState to the same
                        // author object apply.
                        mVideoFlowClickCallback.onVideoAuthorFollowClicked(author.getUid(), author.getFollowed() != 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mAuthorLL.setOnClickListener(v -> {
                    if (isCanceled) {
                        ToastUtils2.showToast(R.string.account_cancelled);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(itemView.getContext(), PersonalHomePageActivity.class);
                        intent.putExtra("userInfo", AuthorInfoConverter.convert(author));
                        // The relation extra is 2 for a followed author and 1 otherwise.
                        intent.putExtra("relation", author.getFollowed() == 1 ? 2 : 1);
                        itemView.getContext().startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                // INVISIBLE keeps the row's space in the layout, unlike GONE.
                mAuthorLL.setVisibility(View.INVISIBLE);
            }
            ImageSizer.adjustSize(mMaskIV, mMaskIV.getContext());
            Glide.with(mMaskIV.getContext()).load(item.getThumb()).apply(RequestOptions.centerCropTransform()).into(mMaskIV);
            mOptionLL.setOnClickListener(v -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "option");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mDanmakuTV.setOnClickListener(v -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoSendDanmakuClicked();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            boolean liked = LikeStateProvider.isLiked(item.getGvid());
            mNiceIV.setImageResource(liked ? R.drawable.colorful_like_done : R.drawable.colorful_like);
            int likeNum = item.getCount() != null ? item.getCount().getLike() : 0;
            // The shown count adds 1 when the video is marked liked locally: a server count of 12
            // shows 13. A missing count object counts as 0.
            mNiceTV.setText(String.valueOf(likeNum + (liked ? 1 : 0)));
            mNiceLL.setOnClickListener(v -> {
                // Without a dialog center the login flow cannot run, so the tap is only recorded.
                if (mDialogFragmentCenter == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The like toggles only after login succeeds. The like state is read again inside
                // the callback, not taken from bind time, so it reflects any change since the card
                // was bound.
                mLoginScopeCoroutines.loginWithAli(
                        itemView.getContext(),
                        PageSourceHelper.getSource(
                                "短视频流式播放",
                                "点赞短视频"
                        ),
                        mDialogFragmentCenter,
                        true,
                        (isLogin) -> {
                            if (!isLogin) {
                                return;
                            }
                            if (LikeStateProvider.isLiked(item.getGvid())) {
                                LikeRepository.cancelLike(item.getGvid());
                                // The card updates right after the repository call, starting from
                                // the number currently shown.
                                disLikeSuccess();
                                VideoStatReporter.INSTANCE.reportVideoEvent(item, item.getTags(), "取消点赞");
                            } else {
                                LikeRepository.like(item.getGvid(), item.getVideoType());
                                likeSuccess();
                                EventTracker.track(v.getContext(), "short_video_flow_like_count");
                                VideoStatReporter.INSTANCE.reportVideoEvent(item, item.getTags(), "点赞");
                            }
                        }
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mCommentLL.setOnClickListener(v -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "comment");
                    VideoStatReporter.INSTANCE.reportVideoEvent(item, item.getTags(), "点击评论按钮");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            int commentNum = item.getCount() != null ? item.getCount().getPost() : 0;
            mCommentTV.setText(String.valueOf(commentNum));
            mCommentTV.setOnClickListener(v -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "comment");
                    VideoStatReporter.INSTANCE.reportVideoEvent(item, item.getTags(), "点击评论按钮");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mShareLL.setOnClickListener(v -> {
                // The view context is cast to Activity, so cards must be inflated with an Activity
                // context. An invalid or finishing activity gets a toast and no share.
                if (ScreenUtils.isInvalidActivity((Activity) v.getContext())) {
                    ToastUtils2.showToast(R.string.activity_finished);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoShareClicked();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mContentTV.setText(item.getTitle());
            mContentTV.setOnClickListener(v -> {
                if (mVideoFlowClickCallback != null) {
                    mVideoFlowClickCallback.onVideoDetailClicked(mMaskIV, item, "content");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The stat view uses a 0.9 height rate and a 1000 ms threshold. Its listener reports a
            // gvid only if it is not yet in mImpressionGvids, and no method here clears that set,
            // so a refresh never reports it again.
            mDisplayStatView.setHeightRate(0.9f);
            mDisplayStatView.setTimeThreshold(1000L);
            mDisplayStatView.setListener(() -> {
                if (!mImpressionGvids.contains(item.getGvid())) {
                    EventTracker.track(AppConfig.getInstance().getContext(), "short_video_flow_show_count");
                    ImpressionTracker.getInstance().trackImpression(item, "短视频流式播放");
                    mImpressionGvids.add(item.getGvid());
                }
            });
        }

        /**
         * Reads the count back from the text and lowers it by one, never below zero: 5 becomes 4
         * and 0 stays 0.
         */
        private void disLikeSuccess() {
            mNiceIV.setImageResource(R.drawable.colorful_like);
            int likeNum = TextCountHelper.INSTANCE.getCount(mNiceTV);
            likeNum = likeNum > 0 ? likeNum - 1 : 0;
            mNiceTV.setText(NumberFormatter.format(likeNum));
        }

        /**
         * Plays the like GIF once. If the GIF cannot be loaded, the icon keeps its previous image,
         * but the count, read back from the text, still rises by one.
         */
        private void likeSuccess() {
            try {
                GifDrawable drawable = new GifDrawable(mNiceIV.getContext().getResources(), R.drawable.colorful_like_done);
                drawable.setLoopCount(1);
                mNiceIV.setImageDrawable(drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
            int likeNum = TextCountHelper.INSTANCE.getCount(mNiceTV);
            likeNum = likeNum + 1;
            mNiceTV.setText(NumberFormatter.format(likeNum));
        }
    }

    /**
     * Host-side actions for card taps and playback. Every call site in this adapter checks the
     * callback for null, so the adapter also runs without one.
     */
    public interface VideoFlowClickCallback {
        void onVideoFlowAdjustPosition(int position, int offset);

        void onVideoShareClicked();

        void onVideoSendDanmakuClicked();

        void onVideoDetailClicked(View view, HotVideoItem item, String clickingPage);

        void onVideoStartTinyPlay(View view, HotVideoItem item);

        void onVideoAuthorFollowClicked(int authorId, boolean follow);
    }

    private static final String TAG = "VideoFlowAdapter";
    /**
     * Wait between a non-fling activation and the tiny-play request.
     */
    private static final int PLAY_DELAY_TIME_MILLIS = 100;
    /**
     * Time after the last highlight change before every card is shaded.
     */
    private static final int FADE_ITEM_FOCUS_MILLIS = 5000;
    /**
     * Visibility list shared with the delegate adapter: the video items plus its trailing
     * load-more entry. Here it is read only for log output.
     */
    private List<VisibilityItem> mList;
    private List<VideoFlowItem> mVideoFlowItems = new ArrayList<>();
    private VideoFlowClickCallback mVideoFlowClickCallback;
    /**
     * Adapter-local index of the focused card; it starts at 0.
     */
    private int mHighlightPos;
    private boolean mIsAllFade = false;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private Runnable mFadeRunnable = () -> fadeAllItems();
    /**
     * Posted rather than called directly, so several setHighlightPos calls in one message-loop
     * pass collapse into a single refresh.
     */
    private Runnable mUpdateRecyclerViewRunnable = () -> notifyDataSetChanged();
    private TriggerPlayRunnable mTriggerPlayRunnable = new TriggerPlayRunnable();
    private Handler mHandler;
    /**
     * Gvids whose impression has already been reported.
     */
    private Set<String> mImpressionGvids = new HashSet<>();

    public VideoFlowAdapter(LoginScopeCoroutines loginScopeCoroutines) {
        mLoginScopeCoroutines = loginScopeCoroutines;
        // Handler() binds to the Looper of the constructing thread, so the adapter must be built
        // on a thread that has one.
        mHandler = new Handler();
    }

    private void fadeAllItems() {
        mIsAllFade = true;
        notifyDataSetChanged();
    }

    /**
     * Appends to the rendered items and takes the caller's visibility list by reference.
     */
    public void appendVideoFlowItems(List<VideoFlowItem> videoFlowItems, List<VisibilityItem> newList) {
        mVideoFlowItems.addAll(videoFlowItems);
        mList = newList;
        notifyDataSetChanged();
    }

    /**
     * Joins gvids with commas and drops the trailing one: items a and b build "a,b," and return
     * "a,b". With no items it returns an empty string.
     */
    public String getAllGvids() {
        StringBuilder sb = new StringBuilder();
        for (VideoFlowItem item : mVideoFlowItems) {
            sb.append(item.getGvid());
            sb.append(",");
        }
        String gvids = sb.toString();
        if (gvids.length() >= 1) {
            gvids = gvids.substring(0, sb.length() - 1);
        } else {
            gvids = "";
        }
        return gvids;
    }

    public int getHighlightPos() {
        return mHighlightPos;
    }

    @Override
    public int getItemCount() {
        return mVideoFlowItems.size();
    }

    /**
     * Returns an empty string when there are no items.
     */
    public String getLastVideoGvid() {
        String gvid = "";
        if (mVideoFlowItems.size() > 0) {
            VideoFlowItem lastVideoFlowItem = mVideoFlowItems.get(mVideoFlowItems.size() - 1);
            gvid = lastVideoFlowItem.getGvid();
        }
        return gvid;
    }

    /**
     * A factory is needed because VideoFlowItem is an inner class and requires an adapter
     * instance.
     */
    public VideoFlowItem getVideoFlowItem(SvrRecommendHotVideoItem videoItem) {
        return new VideoFlowItem(videoItem);
    }

    @Override
    public void onBindViewHolder(VideoFlowViewHolder holder, int position) {
        holder.updateData(mVideoFlowItems.get(position).videoItem, position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Cards stack in a single vertical column.
        return new LinearLayoutHelper();
    }

    @Override
    public VideoFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout_ attributes on the XML root.
        View view = View.inflate(parent.getContext(), R.layout.layout_video_flow_item, null);
        VideoFlowViewHolder viewHolder = new VideoFlowViewHolder(view);
        return viewHolder;
    }

    public void setDialogFragmentCenter(DialogFragmentCenter dialogFragmentCenter) {
        mDialogFragmentCenter = dialogFragmentCenter;
    }

    /**
     * Clears the fade, queues one refresh and restarts the five-second fade timer. Any earlier
     * pending refresh or fade is removed first, so only the latest call counts.
     */
    public void setHighlightPos(int pos) {
        mHighlightPos = pos;
        mIsAllFade = false;
        mHandler.removeCallbacks(mUpdateRecyclerViewRunnable);
        mHandler.post(mUpdateRecyclerViewRunnable);
        mHandler.removeCallbacks(mFadeRunnable);
        mHandler.postDelayed(mFadeRunnable, FADE_ITEM_FOCUS_MILLIS);
    }

    public void setVideoFlowClickCallback(VideoFlowClickCallback videoFlowClickCallback) {
        mVideoFlowClickCallback = videoFlowClickCallback;
    }

    /**
     * Replaces every item; mImpressionGvids is kept.
     */
    public void setVideoFlowItems(List<VideoFlowItem> videoFlowItems, List<VisibilityItem> newList) {
        mVideoFlowItems.clear();
        mVideoFlowItems.addAll(videoFlowItems);
        mList = newList;
        notifyDataSetChanged();
    }

    /**
     * Copies follow state from the repository for the authors it knows and leaves the others
     * unchanged. No refresh is triggered, so the change shows on the next bind.
     */
    public void syncFollowState() {
        Map<Integer, Integer> followedMap = VideoAuthorRepository.getInstance().getFollowedMap();
        for (VideoFlowItem item : mVideoFlowItems) {
            if (item.videoItem != null && item.videoItem.getAuthor() != null) {
                AuthorInfo authorInfo = item.videoItem.getAuthor();
                if (followedMap.containsKey(authorInfo.getUid())) {
                    authorInfo.setFollowed(VideoAuthorRepository.getInstance().isFollowed(followedMap.get(authorInfo.getUid())) ? 1 : 0);
                }
            }
        }
    }

    /**
     * Updates every card by the result's author, since one author can appear on many cards, then
     * refreshes all. A null result uid matches no card.
     */
    public void updateFollowState(FollowUserResult result) {
        for (VideoFlowItem item : mVideoFlowItems) {
            SvrRecommendHotVideoItem videoItem = item.videoItem;
            if (videoItem.getAuthor() != null && result.getUid() != null && videoItem.getAuthor().getUid() == result.getUid()) {
                videoItem.getAuthor().setFollowed((result.isFollowed()) ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A single reusable play request whose target setActiveOnNotFling overwrites each time. It
     * fires only when the callback, the view and the item are all present.
     */
    private class TriggerPlayRunnable implements Runnable {
        private View targetView;
        private HotVideoItem targetItem;
        private int targetPos;

        void cancelIfPosChanged(int pos) {
            // Only a pending request aimed at a different position is dropped; one aimed at the
            // same card keeps counting down.
            if (targetPos != pos) {
                mHandler.removeCallbacks(mTriggerPlayRunnable);
            }
        }

        void setTarget(View view, HotVideoItem item, int targetPos) {
            this.targetView = view;
            this.targetItem = item;
            this.targetPos = targetPos;
        }

        @Override
        public void run() {
            if (mVideoFlowClickCallback != null && targetView != null && targetItem != null) {
                mVideoFlowClickCallback.onVideoStartTinyPlay(targetView, targetItem);
            }
        }
    }
}
