package com.brirenix.hanju.media.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.PlayStatTracker;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.logic.video.GvidProvider;
import com.brirenix.hanju.logic.video.PlayCounter;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuView;
import com.brirenix.hanju.media.danmaku.DanmakuViewFactory;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.SvrDanmakuV2;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.listener.PlayListener;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.ResponseObserver;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.InputDialogHelper;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.ui.activity.common.DanmakuSendCallback;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.bumptech.glide.Glide;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

/**
 * Plays one short video: loads its detail (shared with the detail pages through the activity's
 * ShortVideoViewModel), plays its address, shows its title and thumb, and serves the detail pages
 * as their PlayListener (send a danmaku, reload, paragraphs, another video). The video's danmaku
 * come from the server along the danmaku view's time, and a sent one is saved there (the video's
 * gvid with serial number 0, through the players' danmaku service). Arguments: the video
 * as "shortVideo" (a HotVideoItem) or its "gvid", and "from"; as a VideoTinyFragment it also plays
 * small in a list ("video_play_mode" 0) or on top of a page (2, the default).
 */
public class ShortVideoPlayFragment extends VideoTinyFragment implements PlayListener {

    /** What the screen hosting a small (in-list) player wants to hear. */
    public interface PlayCallback {
        /** true: the small player finished and the list may move on; false: it was tapped. */
        void onFocusTiny(boolean focus);

        void onPlayComplete();

        void onVideoSizeChanged(int width, int height);

        /** The small player's title was tapped: open the video's detail. */
        void onExtendDetail(HotVideoItem video);
    }

    private static final float[] SPEEDS = {0.5f, 1.0f, 1.25f, 1.5f, 2.0f};

    private String mGvid = "";
    private String mFrom;
    private HotVideoItem mVideo;
    private String mPlayUrl;
    private List<VideoParagraph> mParagraphs;
    private int mParagraphIndex;
    private float mSpeed = 1.0f;
    /** Set while this player waits for the detail it asked for. */
    private boolean mDetailRequested;

    private ShortVideoViewModel mViewModel;
    private DanmakuViewProvider mDanmakuViewProvider;
    private ChangeTopSizeLayout mChangeTopSizeLayout;
    private PlayCallback mPlayCallback;
    private MediaPlayer mMediaPlayer;

    private VideoView mVideoView;
    private ImageView mThumbIV;
    private TextView mTitleTV;
    private ImageView mPlayPauseIV;
    private TextView mReplayTV;
    private FrameLayout mDanmakuContainer;
    /** The server side of the video's danmaku, as the series player loads and sends them. */
    private final DanmakuView mServerDanmaku = DanmakuViewFactory.create("video", new ServerDanmakuCallback() {
        @Override
        HJDanmakuView view() {
            return danmakuView();
        }
    });

    public void setDanmakuViewProvider(DanmakuViewProvider provider) {
        mDanmakuViewProvider = provider;
    }

    public void setChangeTopSizeLayout(ChangeTopSizeLayout layout) {
        mChangeTopSizeLayout = layout;
    }

    public void setShortVideoPlayCallback(PlayCallback callback) {
        mPlayCallback = callback;
    }

    public String getGvid() {
        return mGvid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mVideo = (HotVideoItem) args.getSerializable("shortVideo");
            mGvid = mVideo != null ? mVideo.getGvid() : args.getString("gvid", "");
            mFrom = args.getString("from");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video_play, container, false);
        mVideoView = view.findViewById(R.id.short_video_view);
        mThumbIV = view.findViewById(R.id.iv_short_video_thumb);
        mTitleTV = view.findViewById(R.id.tv_short_video_title);
        mPlayPauseIV = view.findViewById(R.id.iv_short_video_play_pause);
        mReplayTV = view.findViewById(R.id.tv_short_video_replay);
        mDanmakuContainer = view.findViewById(R.id.fl_short_video_danmaku);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mVideo != null) {
            showVideo(mVideo);
        }
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.attachView(danmakuViewKey(), mDanmakuContainer);
            HJDanmakuView danmakuView = mDanmakuViewProvider.getView(danmakuViewKey());
            if (danmakuView != null) {
                danmakuView.setTimeCallback(time -> mServerDanmaku.seek((int) time, false));
            }
        }
        followDanmakuSwitch();
        mVideoView.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            applySpeed();
            if (mPlayCallback != null) {
                mPlayCallback.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        mVideoView.setOnCompletionListener(mp -> {
            setVideoCompleteStyle(true);
            if (mPlayCallback != null) {
                mPlayCallback.onPlayComplete();
                if (isTiny()) {
                    mPlayCallback.onFocusTiny(true);
                }
            }
        });
        mTitleTV.setOnClickListener(v -> {
            if (mPlayCallback != null && isTiny() && mVideo != null) {
                mPlayCallback.onExtendDetail(mVideo);
            }
        });
        mVideoView.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP && mPlayCallback != null && isTiny()) {
                mPlayCallback.onFocusTiny(false);
            }
            return false;
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mPlayPauseIV.setSelected(false);
            return true;
        });
        mPlayPauseIV.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayPauseIV.setSelected(false);
            } else {
                startPlay();
            }
        });
        mReplayTV.setOnClickListener(v -> {
            setVideoCompleteStyle(false);
            mVideoView.seekTo(0);
            startPlay();
        });

        mViewModel = new ViewModelProvider(requireActivity()).get(ShortVideoViewModel.class);
        mViewModel.getVideoDetail().observe(getViewLifecycleOwner(), new ResponseObserver<SvrShortVideo>() {
            @Override
            public void onComplete(@NonNull SvrShortVideo response) {
                if (response.getRescode() != 0 || response.getVideo() == null || !mDetailRequested
                        || !TextUtils.equals(response.getVideo().getGvid(), mGvid)) {
                    return;
                }
                mDetailRequested = false;
                mVideo = response.getVideo();
                mGvid = mVideo.getGvid();
                mParagraphs = response.getParagraphs();
                mParagraphIndex = 0;
                showVideo(mVideo);
                mServerDanmaku.setVideo(mGvid, 0);
                play(response.getPlayUrl());
            }
        });
        reloadDetail();
    }

    private void showVideo(HotVideoItem video) {
        mTitleTV.setText(video.getTitle());
        if (!TextUtils.isEmpty(video.getThumb())) {
            Glide.with(this).load(video.getThumb()).into(mThumbIV);
        }
    }

    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mPlayUrl = url;
        setVideoCompleteStyle(false);
        mVideoView.setVideoURI(Uri.parse(url));
        startPlay();
        PlayStatTracker.onVideoPlayed();
        PlayCounter.increment();
        GvidProvider.getInstance().setCurrentGvid(mGvid);
    }

    private void startPlay() {
        mThumbIV.setVisibility(View.GONE);
        mVideoView.start();
        mPlayPauseIV.setSelected(true);
    }

    private void applySpeed() {
        if (mMediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = mMediaPlayer.getPlaybackParams();
                mMediaPlayer.setPlaybackParams(params.setSpeed(mSpeed));
            } catch (IllegalStateException | IllegalArgumentException e) {
                // The player is not ready for a speed yet; the next prepare applies it.
            }
        }
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public float getSpeed() {
        return mSpeed;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    /** Lets the screenshot report name the video on screen. */
    public void adjustScreenShotData(ScreenShotData data) {
        data.setReportData("gvid=" + mGvid);
    }

    /** The speed choices (and sharing) of the player. */
    public void showSpeedPlayAndShare() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String[] items = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            items[i] = SPEEDS[i] + "x";
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.short_video_play_speed)
                .setItems(items, (dialog, which) -> {
                    mSpeed = SPEEDS[which];
                    boolean playing = mVideoView != null && mVideoView.isPlaying();
                    applySpeed();
                    try {
                        if (!playing && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                        }
                    } catch (IllegalStateException e) {
                        // The player is not in a state to be paused.
                    }
                })
                .show();
    }

    @Override
    public void startSendDanmaku() {
        InputDialogHelper.showInputDialog(new DialogFragmentCenter(this), new InputCallback() {
            @Override
            public void onInputResult(int type, String text, boolean canceled, Bundle extras) {
                if (!canceled) {
                    sendDanmaku(text);
                }
            }
        }, InputDialogHelper.TYPE_DANMAKU);
    }

    /** The detail page's danmaku switch (DanmakuSwitch) hides or shows the danmaku, as it stands and as it is switched. */
    protected void followDanmakuSwitch() {
        DanmakuConfig.DanmakuSwitch.getInstance().observe(getViewLifecycleOwner(),
                on -> SeriesPlayFragment.showDanmaku(danmakuView(), on));
    }

    /** The key of the danmaku view this player shows (the one its screen registers). */
    protected int danmakuViewKey() {
        return R.id.danmaku_view;
    }

    /** The danmaku view this player shows, once its screen has registered it. */
    protected HJDanmakuView danmakuView() {
        return mDanmakuViewProvider != null ? mDanmakuViewProvider.getView(danmakuViewKey()) : null;
    }

    /** Shows the text as a scrolling danmaku over the video and sends it; empty text is refused. */
    public boolean sendDanmaku(String text) {
        BaseDanmaku danmaku = drawDanmaku(danmakuView(), text);
        if (danmaku != null) {
            mServerDanmaku.send(danmaku, DanmakuColorStore.SIZE_SMALL, danmaku.textColor & 0xFFFFFF);
        }
        return danmaku != null;
    }

    /** Server danmaku loaded join the player's danmaku view; a failed send is told in a toast. */
    public abstract static class ServerDanmakuCallback implements DanmakuView.Callback {

        /** The danmaku view the player shows now, if any. */
        abstract HJDanmakuView view();

        @Override
        public void onDanmakuLoaded(List<SvrDanmakuV2> danmakus) {
            addTo(view(), danmakus);
        }

        /** The server danmaku join the view (one not loaded yet takes none). */
        public static void addTo(HJDanmakuView view, List<SvrDanmakuV2> danmakus) {
            if (view != null && view.getConfig() != null) {
                DanmakuSendCallback.addServerDanmakus(danmakus, view.getConfig(), new BiliDanmukuParser(), view, 12);
            }
        }

        @Override
        public void onDanmakuSent(boolean success, String message) {
            if (!success) {
                ToastUtils2.show(message);
            }
        }
    }

    /**
     * Shows the text as a scrolling danmaku on view, in the picked colour and from the view's time
     * on, the danmaku drawn; empty text is refused (null).
     */
    public static BaseDanmaku drawDanmaku(HJDanmakuView view, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils2.show(R.string.short_video_danmaku_empty);
            return null;
        }
        if (view == null || view.getConfig() == null) {
            return null;
        }
        BaseDanmaku danmaku = view.getConfig().mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return null;
        }
        danmaku.text = text;
        danmaku.textSize = 16f * view.getResources().getDisplayMetrics().density;
        danmaku.textColor = DanmakuColorStore.getColor();
        danmaku.setTime(view.getCurrentTime());
        danmaku.isLive = false;
        view.addDanmaku(danmaku);
        return danmaku;
    }

    @Override
    public void reloadDetail() {
        if (mViewModel != null && !TextUtils.isEmpty(mGvid)) {
            mDetailRequested = true;
            mViewModel.loadVideoDetail(mGvid, mFrom);
        }
    }

    @Override
    public void setVideoCompleteStyle(boolean complete) {
        if (mReplayTV != null) {
            mReplayTV.setVisibility(complete ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void changeParagraph(int index) {
        if (mParagraphs == null || index < 0 || index >= mParagraphs.size() || TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        mParagraphIndex = index;
        String vid = mParagraphs.get(index).getVid();
        // Each paragraph plays from the same place as the video, under its own vid.
        String base = mPlayUrl.substring(0, mPlayUrl.lastIndexOf('/') + 1);
        play(base + vid + ".mp4");
        if (mViewModel != null) {
            mViewModel.setParagraphPlaying(index);
        }
    }

    public int getParagraphIndex() {
        return mParagraphIndex;
    }

    @Override
    public void playVideo(String gvid) {
        if (TextUtils.isEmpty(gvid) || TextUtils.equals(gvid, mGvid)) {
            return;
        }
        mGvid = gvid;
        reloadDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayPauseIV.setSelected(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mMediaPlayer = null;
        if (mDanmakuViewProvider != null) {
            mDanmakuViewProvider.attachView(danmakuViewKey(), null);
        }
    }
}
