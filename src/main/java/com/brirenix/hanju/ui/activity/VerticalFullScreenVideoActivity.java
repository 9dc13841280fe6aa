/*
 * Plays short videos one per screen with swipe paging. A vertical RecyclerView holds the pages but
 * cannot scroll by itself. dispatchTouchEvent feeds every touch to a GestureDetector whose fling
 * calls playNext or playPrevious; these move mIndex, scroll to it and have the adapter start that
 * page. The adapter answers through onVideoStartTinyPlay, where the single player fragment is
 * removed and recreated inside the new page. ShortVideoViewModel delivers flow pages that showPage
 * adds without duplicates, and loadMoreNearTheEnd asks for more as mIndex nears the end.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.VerticalFullScreenVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.bean.FlowPageData;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.adapters.VerticalFullScreenVideoAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.HotVerticalFullScreenVideoMoreDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Short videos one at a time over the whole screen, opened from a video of a staggered list
 * (extras: "shortVideo", "from"; the thumb's place "startX"/"startY"/"startWidth"/"startHeight").
 * Each video is a page of VerticalFullScreenVideoAdapter; the page in front plays in a
 * VerticalFullScreenVideoPlayFragment put in its player place. The clicked video plays first;
 * swiping up plays the next video of the flow (more pages load near the end), swiping down the one
 * before.
 */
public class VerticalFullScreenVideoActivity extends BaseHJFragmentActivity implements
        VerticalFullScreenVideoAdapter.VerticalFullScreenVideoClickCallback,
        VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback {

    /**
     * Minimum vertical travel in pixels for a fling to change video; a 100 px swipe is ignored.
     */
    private static final int MIN_FLING_DISTANCE = 120;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private VerticalFullScreenVideoAdapter mAdapter;
    /**
     * Index of the page in front; likes, the follow animation, the series hint and the position
     * label all act on it.
     */
    private int mIndex;
    /**
     * The only player; onVideoStartTinyPlay removes it and creates a new one inside each page
     * brought to the front.
     */
    private VerticalFullScreenVideoPlayFragment mPlayFragment;
    private DanmakuViewProvider mDanmakuViewProvider;
    private ShortVideoViewModel mViewModel;
    private FollowUserViewModel mFollowViewModel;
    private GestureDetector mGestureDetector;
    private TextView mPositionTV;
    private String mFrom;
    /**
     * Whether the last flow page said more exist; together with mLoadingMore it gates
     * loadMoreNearTheEnd.
     */
    private boolean mHasMore;
    /**
     * Set when a load-more is sent and cleared by the next page or error, so only one such request
     * runs at a time.
     */
    private boolean mLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(getWindow(), 0xff000000);
        setContentView(R.layout.activity_vertical_full_screen_video);
        findViewById(R.id.vertical_video_back).setOnClickListener(v -> finish());
        mPositionTV = findViewById(R.id.vertical_video_position);

        HotVideoItem video = (HotVideoItem) getIntent().getSerializableExtra("shortVideo");
        // The int "from" extra as text for the flow requests; "0" when absent.
        mFrom = String.valueOf(getIntent().getIntExtra("from", 0));
        // Without a clicked video there is nothing to start from, so the screen closes; the fields
        // set below stay null, which dispatchTouchEvent and showPosition allow for.
        if (video == null) {
            finish();
            return;
        }

        mDanmakuViewProvider = new DanmakuViewProvider(this);
        HJDanmakuView fullScreenDanmakuView = new HJDanmakuView(this);
        fullScreenDanmakuView.loadDanmaku("full_screen");
        mDanmakuViewProvider.registerView(R.id.full_screen_danmaku_view, fullScreenDanmakuView);
        HJDanmakuView subDanmakuView = new HJDanmakuView(this);
        subDanmakuView.loadDanmaku("portrait_screen");
        mDanmakuViewProvider.registerView(R.id.sub_full_screen_danmaku_view, subDanmakuView);

        mRecyclerView = findViewById(R.id.vertical_video_list);
        // pages move by the swipes below, one video at a time
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new VerticalFullScreenVideoAdapter();
        // the callers' category (the hot tab's) is the feed's cid: a positive one offers danmaku
        mAdapter.setCid(getIntent().getIntExtra("from", 0));
        mAdapter.setVerticalFullScreenVideoClickCallback(this);
        mRecyclerView.setAdapter(mAdapter);

        mViewModel = new ViewModelProvider(this).get(ShortVideoViewModel.class);
        // Loading and success both add items, so items sent with a loading state appear at once;
        // an error only frees the next load-more and leaves mHasMore as it was.
        mViewModel.getFlowPageData().observe(this, new DataObserver<FlowPageData>() {
            @Override
            public void onLoading(FlowPageData data) {
                showPage(data);
            }

            @Override
            public void onSuccess(@NonNull FlowPageData data) {
                showPage(data);
            }

            @Override
            public void onError(FlowPageData data) {
                mLoadingMore = false;
            }
        });
        mViewModel.requestInitFlowPage(video, mFrom);
        mFollowViewModel = new ViewModelProvider(this).get(FollowUserViewModel.class);
        mFollowViewModel.getMFollowUserLiveData().observe(this, result -> {
            if (result != null) {
                mAdapter.followAnim(currentPage(), result.isFollow());
                mAdapter.updateAllFollowState();
            }
        });

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dy = e2.getY() - e1.getY();
                // Needs at least 120 px of vertical travel, and more vertical than horizontal
                // travel: dy -150 with dx 40 plays the next video, while dy -150 with dx 200 does
                // nothing.
                if (Math.abs(dy) < MIN_FLING_DISTANCE || Math.abs(dy) < Math.abs(e2.getX() - e1.getX())) {
                    return false;
                }
                // A negative dy is an upward swipe and goes forward. The result tells
                // dispatchTouchEvent whether to consume the event, so at either end of the list
                // the touch still reaches the views.
                return dy < 0 ? playNext() : playPrevious();
            }
        });
        // Shows "1/1" until the first page arrives.
        showPosition();
    }

    /** Adds the videos of a page of the flow that the list doesn't have yet. */
    private void showPage(FlowPageData data) {
        if (data == null || data.getItems() == null) {
            return;
        }
        List<SvrRecommendHotVideoItem> fresh = new ArrayList<>();
        for (SvrRecommendHotVideoItem item : data.getItems()) {
            // Skips videos already listed and repeats within the page, compared by gvid: a page of
            // A, B, B, C onto a list holding A adds B and C.
            if (!contains(mAdapter.getVideoList(), item.getGvid()) && !contains(fresh, item.getGvid())) {
                fresh.add(item);
            }
        }
        // Set even when nothing new arrived, so a page of duplicates still frees the next
        // load-more and updates whether more exist.
        mHasMore = data.hasMore();
        mLoadingMore = false;
        if (!fresh.isEmpty()) {
            // Only the first batch starts playback; later batches extend the list behind the video
            // in front.
            boolean first = mAdapter.getItemCount() == 0;
            mAdapter.appendPageItems(fresh);
            if (first) {
                playCurrent(0);
            }
        }
        showPosition();
    }

    private static boolean contains(List<? extends HotVideoItem> videos, String gvid) {
        for (HotVideoItem v : videos) {
            // A listed video without a gvid never matches, and asking for a null gvid matches
            // nothing.
            if (v.getGvid() != null && v.getGvid().equals(gvid)) {
                return true;
            }
        }
        return false;
    }

    /** Plays the next video; false at the end of the list. */
    public boolean playNext() {
        // For example, at index 4 of 5 videos nothing moves and false is returned.
        if (mIndex + 1 >= mAdapter.getItemCount()) {
            return false;
        }
        mIndex++;
        play();
        loadMoreNearTheEnd();
        return true;
    }

    /** Plays the video before; false at the first one. */
    public boolean playPrevious() {
        if (mIndex == 0) {
            return false;
        }
        mIndex--;
        play();
        return true;
    }

    public HotVideoItem getCurrentVideo() {
        return mAdapter.getVideoList().get(mIndex);
    }

    /** The player of the video in front. */
    public VerticalFullScreenVideoPlayFragment getPlayFragment() {
        return mPlayFragment;
    }

    private void play() {
        // User scrolling is off, so the layout manager is moved directly; offset 0 puts the page's
        // top at the list's top.
        mLayoutManager.scrollToPositionWithOffset(mIndex, 0);
        showPosition();
        playCurrent(0);
    }

    /** Once the page in front is laid out, the adapter starts its video (onVideoStartTinyPlay). */
    private void playCurrent(final int tries) {
        // Captures the index at call time: if another swipe changes mIndex before the posted check
        // runs, this attempt is dropped, so only the latest video starts.
        final int index = mIndex;
        mRecyclerView.post(() -> {
            if (index != mIndex || isFinishing()) {
                return;
            }
            View page = mLayoutManager.findViewByPosition(index);
            if (page != null) {
                mAdapter.autoPlayVideo(page, index);
            } else if (tries < 10) {
                playCurrent(tries + 1);
            }
        });
    }

    private void loadMoreNearTheEnd() {
        List<SvrRecommendHotVideoItem> videos = mAdapter.getVideoList();
        // Loads once the index reaches the second-to-last video: with 10 videos, index 8 or 9
        // triggers a request and 7 doesn't.
        if (!mHasMore || mLoadingMore || mIndex < videos.size() - 2) {
            return;
        }
        mLoadingMore = true;
        List<String> shown = new ArrayList<>();
        for (HotVideoItem v : videos) {
            shown.add(v.getGvid());
        }
        // Sends the last video's gvid plus every listed gvid joined by commas, for example
        // "a1,b2,c3".
        mViewModel.requestFlowPage(videos.get(videos.size() - 1).getGvid(), mFrom, TextUtils.join(",", shown));
    }

    private void showPosition() {
        if (mPositionTV != null) {
            // The count is floored at 1, so an empty list reads "1/1".
            mPositionTV.setText((mIndex + 1) + "/" + Math.max(1, mAdapter != null ? mAdapter.getItemCount() : 1));
        }
    }

    private View currentPage() {
        // Null when the page in front isn't laid out, and the adapter calls that use it then
        // receive that null.
        return mLayoutManager != null ? mLayoutManager.findViewByPosition(mIndex) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector first; only a fling that changed video is consumed, and
        // the rest reaches the views.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // ------------------------------------------------------------ the pages (adapter)

    @Override
    public void onVideoStartTinyPlay(ViewGroup container, HotVideoItem hotVideoItem, int position, ArrayList<HotVideoItem> nextItems) {
        FragmentManager fm = getSupportFragmentManager();
        // The old player is removed synchronously so two never coexist; the state-loss variant
        // doesn't throw if state was already saved.
        if (mPlayFragment != null) {
            fm.beginTransaction().remove(mPlayFragment).commitNowAllowingStateLoss();
        }
        // every page has a player place of the same id: the one in front gets its own id
        container.setId(View.generateViewId());
        Bundle args = new Bundle();
        args.putSerializable("shortVideo", hotVideoItem);
        args.putSerializable("preloadList", nextItems);
        args.putString("from", "vertical_full_screen");
        args.putBoolean("skipRefresh", true);
        mPlayFragment = new VerticalFullScreenVideoPlayFragment();
        mPlayFragment.setArguments(args);
        mPlayFragment.setVerticalFullScreenVideoCallback(this);
        mPlayFragment.setDanmakuViewProvider(mDanmakuViewProvider);
        // replace looks the container up by id, so the fresh id picks this page's place;
        // committing now has the player attached before this method returns.
        fm.beginTransaction().replace(container.getId(), mPlayFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onVideoMoreClick(HotVideoItem hotVideoItem) {
        Bundle args = new Bundle();
        args.putSerializable("video", hotVideoItem);
        new DialogFragmentCenter(this).show(HotVerticalFullScreenVideoMoreDialogFragment.class, null, args);
    }

    @Override
    public void onVideoLike() {
        HotVideoItem video = getCurrentVideo();
        // Flips the locally stored like state: the local store changes first, then the request
        // goes to the server, then the page's icon updates.
        boolean like = !LikeStateProvider.isLiked(video.getGvid());
        if (like) {
            LikeStateProvider.addLike(video.getGvid());
        } else {
            LikeStateProvider.removeLike(video.getGvid());
        }
        mViewModel.likeVideo(video.getGvid(), like);
        mAdapter.setVideoLike(currentPage(), video, like);
    }

    @Override
    public void onSendDanmaku(HotVideoItem hotVideoItem) {
        if (mPlayFragment != null) {
            mPlayFragment.startSendDanmaku(new DialogFragmentCenter(this));
        }
    }

    @Override
    public void onShowDanmaku(HotVideoItem hotVideoItem, boolean show) {
        if (mPlayFragment != null) {
            mPlayFragment.showDanmaku(show);
        }
    }

    /** The 看正片 hint: the series of the video's (first) series tag opens. */
    @Override
    public void onSeriesHintClick() {
        List<VideoTag> tags = getCurrentVideo().getTags();
        if (tags == null) {
            return;
        }
        for (VideoTag tag : tags) {
            // Only the first series tag counts: with an empty sid nothing opens, and later series
            // tags are not tried.
            if (tag.getType() == VideoTag.TAG_TYPE_SERIES) {
                if (!TextUtils.isEmpty(tag.getSid())) {
                    Intent intent = SeriesNavigator.createIntent(this);
                    intent.putExtra("seriesId", tag.getSid());
                    intent.putExtra("refer", "video_tag");
                    intent.putExtra("source", "vertical_full_screen");
                    SeriesNavigator.start(this, intent);
                }
                return;
            }
        }
    }

    /** The video's intro or collection line: the video plays on top of its detail page. */
    @Override
    public void onTopPlay(HotVideoItem hotVideoItem) {
        openTopPlay(hotVideoItem, "");
    }

    /** The video on top of its detail page; trigger "comment" opens it on the comment tab. */
    private void openTopPlay(HotVideoItem hotVideoItem, String triggerReason) {
        Intent intent = new Intent(this, com.brirenix.hanju.media.activity.VideoShortTopPlayActivity.class);
        intent.putExtra("shortVideo", hotVideoItem);
        intent.putExtra("from", "vertical_full_screen");
        intent.putExtra("trigger_reason", triggerReason);
        intent.putExtra(VerticalFullScreenVideoPlayFragment.PLAY_SOURCE_PAGE, mAdapter.getMSourcePage());
        startActivity(intent);
    }

    /** Follows the author; once the server agrees, every page of that author shows it. */
    @Override
    public void onVideoAuthorFollowClick(int uid, HotVideoItem hotVideoItem) {
        // Always asks to follow, never to unfollow; the result comes back through the observer set
        // in onCreate.
        mFollowViewModel.followOrUnfollowUser(uid, true);
    }

    @Override
    public void onVideoCommentClick(HotVideoItem hotVideoItem, int uid) {
        openTopPlay(hotVideoItem, "comment");
    }

    // ------------------------------------------------------------ the player (fragment)

    @Override
    public boolean onPlayerVisible() {
        // True while the screen is started or resumed, false once it is stopped.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onContinuousTap(MotionEvent motionEvent) {
        // The tap effect always plays, but a like is sent only when the video isn't liked yet, so
        // repeated taps never unlike it.
        mAdapter.setVideoContinuousLike(currentPage(), motionEvent);
        if (!LikeStateProvider.isLiked(getCurrentVideo().getGvid())) {
            onVideoLike();
        }
    }

    @Override
    public void onHideVideoInfo(boolean hide, boolean isTop) {
        // on the page (top) the video's info stays; in full screen it goes with the controls
        if (!isTop) {
            mAdapter.hideVideoInfo(currentPage(), hide);
        }
    }

    @Override
    public void onLongPress() {
    }

    @Override
    public void onManuallyClickPause(boolean pause) {
    }

    @Override
    public void onPlayStyleUpdated(int style) {
    }

    @Override
    public void onPrepareStart() {
    }

    @Override
    public void onShowVideoGuideView() {
    }

    @Override
    public void onStarPlay() {
    }
}
