package com.brirenix.hanju.media.tools;

import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.brirenix.hanju.model.provider.SquareStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrTopicVideoInfo;

/**
 * Plays the short video of a topic inside the topic's row (a list, or the topic detail): one
 * video at a time per screen. A tap on a row's video starts it in that row's play container (the
 * row tags the container with its TopicInfo under R.id.video_topic_tag_key, the detail's video
 * row under R.id.topic_video_data_for_play); it pauses when the
 * screen goes to the background or the row scrolls away, and stops for good when the screen is
 * destroyed. The square's player (src "topic_square") is also the one the screens opened from the
 * square resume and pause.
 */
public class TopicVideoPlayUtil implements LifecycleEventObserver, SquareStateProvider.Playback {

    private final RecyclerView mRecyclerView;
    private final int mHeaderCount;
    private final String mSrc;
    private VideoView mVideoView;
    private FrameLayout mContainer;
    private int mPlayingTid = -1;
    private boolean mPaused;

    /**
     * @param recyclerView the list the rows are in (null for a screen with one topic)
     * @param headerCount  rows before the first topic row
     * @param src          which screen plays ("topic_square", "topic_detail_recommend", ...)
     * @param owner        the activity or fragment whose lifecycle pauses and stops the video
     */
    public TopicVideoPlayUtil(@Nullable RecyclerView recyclerView, int headerCount, String src,
                              @Nullable LifecycleOwner owner) {
        mRecyclerView = recyclerView;
        mHeaderCount = headerCount;
        mSrc = src;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
        if ("topic_square".equals(src)) {
            SquareStateProvider.setSquarePlayer(this);
        }
    }

    public String getSrc() {
        return mSrc;
    }

    /** The topic whose video plays now, -1 when none. */
    public int getPlayingTid() {
        return mPlayingTid;
    }

    public boolean isPlaying() {
        return mVideoView != null && mPlayingTid != -1 && !mPaused;
    }

    /** A tap on a row's video: plays that row's topic video in the container. */
    public void startPlayWithClick(FrameLayout container) {
        if (container == null) {
            return;
        }
        Object tag = container.getTag(R.id.video_topic_tag_key);
        if (tag == null) {
            // the topic detail's video row tags its container under its own key
            tag = container.getTag(R.id.topic_video_data_for_play);
        }
        if (!(tag instanceof TopicInfo)) {
            return;
        }
        TopicInfo topic = (TopicInfo) tag;
        SvrTopicVideoInfo video = topic.getVideoData();
        if (video == null || video.isDeleted()) {
            return;
        }
        // the same video tapped again while it plays keeps playing
        if (topic.getTid() == mPlayingTid && container == mContainer && isPlaying()) {
            return;
        }
        stopPlay();
        mPlayingTid = topic.getTid();
        mContainer = container;
        mVideoView = new VideoView(container.getContext());
        // a video that can't be played just stops (no system error dialog)
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            stopPlay();
            return true;
        });
        container.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setVideoURI(Uri.parse(streamUrl(video)));
        mVideoView.start();
        mPaused = false;
    }

    /**
     * The topic detail's video row was bound (attached true) or left the screen (false): the
     * playing video of that topic moves into the row's container, or pauses.
     */
    public void handleTopicDetailVideoPlayState(@Nullable TopicInfo topic, @Nullable FrameLayout container,
                                                boolean attached) {
        if (topic == null || container == null || topic.getTid() != mPlayingTid || mVideoView == null) {
            return;
        }
        if (attached) {
            if (container != mContainer) {
                ViewParent parent = mVideoView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mVideoView);
                }
                container.addView(mVideoView);
                mContainer = container;
            }
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    /** The topic detail of tid closes: its video stops with it. */
    public void continuePlayWithExitTopicDetail(int tid) {
        if (tid == mPlayingTid) {
            stopPlay();
        }
    }

    @Override
    public void resumePlayback() {
        if (mVideoView != null && mPaused) {
            mVideoView.start();
            mPaused = false;
        }
    }

    @Override
    public void pausePlayback() {
        if (mVideoView != null && !mPaused) {
            mVideoView.pause();
            mPaused = true;
        }
    }

    public void stopPlay() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            ViewParent parent = mVideoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mVideoView);
            }
        }
        mVideoView = null;
        mContainer = null;
        mPlayingTid = -1;
        mPaused = false;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            pausePlayback();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            stopPlay();
            owner.getLifecycle().removeObserver(this);
        }
    }

    private static String streamUrl(SvrTopicVideoInfo video) {
        return AppConfig.getInstance().getApiHost() + "/video/stream?gvid=" + Uri.encode(video.getGvid());
    }
}
