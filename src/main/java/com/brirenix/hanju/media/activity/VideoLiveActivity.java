/*
 * Runs a live-stream room: a LiveRepo is wrapped in a VideoBridge that drives the video view, a
 * chat pager and input handle messages, and LiveNoticeViewModel supplies the notice bar. onCreate
 * builds the views first, then the repo and bridge, then picks the chat room id and type from the
 * optional Program extra. It also picks one data path: a one-minute poll of preview segments when
 * the program has a sid, or a single program or station notice load otherwise. adjustViews swaps
 * between the portrait and landscape layouts on start and on every configuration change. onResume
 * and onPause start and stop the poll and the repo, and report enter and exit stats through the
 * shared mEnterTime.
 */
package com.brirenix.hanju.media.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.chat.ChatHideViewPager2;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.MessageEngine;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ListResult;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.VideoLiveNoticeHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.live.LiveRepo;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.shortVideo.controller.QxkSegmentController;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.helper.BeanHelper;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.widgets.QxkSegmentsFlowLayout;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.brirenix.hanju.common.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

/**
 * 直播
 */
public class VideoLiveActivity extends ChatActivity implements MessageEngine.MessageListener, View.OnClickListener {
    public static final String SOURCE_PAGE = "source_page";

    private LinearLayout mBackLL;
    private TextView mTitleTV;
    private TextView mOnlineCountTV;
    /**
     * -1 means no count has arrived yet; onPlayError and onVideoInfoReady only use the count once
     * it is above zero.
     */
    private int mOnlineCount = -1;
    private TextView mLiveTimeTV;
    private ImageView mFullScreenIV;
    private RelativeLayout mTitleRL;

    private TextView mTopTitleTV;

    private ControllerVideoView mVideoView;
    private ChatHideViewPager2 mViewPager;
    private ChatInputView mChatInputView;
    private View mChatAlignView;

    private OrientationDetector mDetector;
    private VideoBridge<LiveRepo> mBridge;
    private LiveRepo mRepo;

    private RoomStateController mStateController;
    private String mTitle;
    private String mSourcePage;
    /**
     * Set in onResume's async callback and read in onPause, so the exit report measures uptime
     * since the last resume.
     */
    private long mEnterTime;

    private Program mProgram;
    private String mSid;

    private Button mFullQxkBtn;
    private RelativeLayout mFullQxkSelectRL;
    private QxkSegmentController mFullQxkController;
    private Button mPortraitQxkBtn;
    private QxkSegmentsFlowLayout mPortraitQxkFL;
    private TextView mPortraitQxkToastTV;
    private TextView mFullQxkToastTV;
    /**
     * Latest first preview program from the poll; null until a non-empty result arrives, and the
     * previous value is compared with the new one to detect added segments.
     */
    private SvrQxkProgram mQxkProgram;
    /**
     * Created in onCreate on the main thread, so the poll runnable and the toast-hiding runnable
     * run on that thread's looper.
     */
    private Handler mUpdateHandler;
    /**
     * Only created when a sid exists, which is why onResume and onPause check it for null.
     */
    private Runnable mUpdateQxkRunnable;

    private LiveNoticeViewModel mLiveNoticeViewModel;
    private HanjuDetailViewModel mViewModel;
    /**
     * Ensures the notice load in the poll's empty-result branch happens only on the first empty
     * result.
     */
    private boolean mFirstOpen = true;

    private VideoLiveNoticeHelper mVideoLiveNoticeHelper;

    /**
     * Room id for chat and notices: the stid extra by default, replaced by the program's pid when
     * a program is passed.
     */
    private int mRid;
    private DialogFragmentCenter mDialogCenter;
    private LoginScopeCoroutines mLoginCoroutines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which initLayout does
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        mUpdateHandler = new Handler();
        mDialogCenter = new DialogFragmentCenter(this);
        mLoginCoroutines = new LoginScopeCoroutines(this);
        mDetector = new OrientationDetector(this);
        mDetector.start();

        mLiveNoticeViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);

        // Must run before anything below that touches views, because it creates mVideoView and
        // every view field used by the bridge and adjustViews.
        initLayout();

        // With no "stid" extra the station id falls back to 1.
        int stid = getIntent().getIntExtra("stid", 1);
        mTitle = getIntent().getStringExtra("title");
        mProgram = (Program) getIntent().getSerializableExtra("program");
        mSourcePage = getIntent().getStringExtra(SOURCE_PAGE);

        ImageSizer.setFullscreen(mVideoView, this);
        mRepo = new LiveRepo(stid, mProgram, this);
        mRepo.setWebBridge(new WebViewBridge(new RalmezaWebView(this)));
        // The anonymous subclass hooks player events to update the title, the online count and the
        // chat pager around the base bridge behaviour.
        mBridge = new VideoBridge<LiveRepo>(mRepo, mVideoView, VideoConfig.getDefault()) {
            /** Event 6: the top bar's 发弹幕 opens the chat input, as the chat's send does. */
            @Override
            public void onReplayRequested() {
                openChatInput();
            }

            @Override
            public void onPlayError(int errCode, final String msg) {
                // The message is chosen by comparing the program window with now. Before the start
                // it shows "not started" with no retry. After the end it shows "ended", plus the
                // watched count when one is known. Inside the window it shows a retryable failure.
                // For example, an end of 10:00, a now of 10:05 and mOnlineCount 1234 give the
                // ended text with the formatted 1234 appended. Without a program, no message is
                // shown.
                super.onPlayError(errCode, msg);
                String event = "live_play_failed";
                EventTracker.track(MyApplication.getInstance().getApplicationContext(), event);
                if (mProgram != null) {
                    if (mProgram.getStartTime() > TimeUtils.now()) {
                        mStateController.showMessage(ResUtil.getString(R.string.live_not_started), false);
                    } else if (mProgram.getEndTime() < TimeUtils.now()) {
                        String message = ResUtil.getString(R.string.live_ended);
                        if (mOnlineCount > 0) {
                            message += String.format(ResUtil.getString(R.string.live_ended_watched), NumberFormatter.formatCount(mOnlineCount));
                        }
                        mStateController.showMessage(message, false);
                    } else {
                        mStateController.showMessage(ResUtil.getString(R.string.live_play_failed_retry), true);
                    }
                }


                // The fullscreen icon is only gone in landscape (see adjustViews), so in landscape
                // the chat overlay is hidden and the state message stays visible.
                if (mFullScreenIV.getVisibility() != View.VISIBLE) {
                    mViewPager.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onVideoInfoReady(final VideoInfo videoInfo) {
                super.onVideoInfoReady(videoInfo);
                // The UI work is posted through the bridge's handler instead of running inline in
                // the callback.
                handler.post(() -> {
                    // A known count rebuilds the top title as prefix plus count; otherwise the
                    // stream's own title fills it.
                    if (mOnlineCount > 0) {
                        updateOnlineCount(mOnlineCount);
                    } else {
                        mTopTitleTV.setText(videoInfo.title);
                    }

                    // The repo's live info, when present, overrides the time range that onCreate
                    // took from the program.
                    if (repo.getLiveInfo() != null) {
                        updateLiveTime(
                                repo.getLiveInfo().getLiveStartTime(),
                                repo.getLiveInfo().getLiveEndTime());
                    }
                });
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only acts in landscape: it restores the chat overlay that onPlayError or
                // adjustViews hid while a state message was active.
                if (mFullScreenIV.getVisibility() != View.VISIBLE) {
                    mViewPager.setVisibility(View.VISIBLE);
                }
            }
        };
        // The bridge is prepared before it is bound to the activity lifecycle.
        mBridge.prepare();
        VideoLifecycle.bind(mBridge, this);

        // This makes the full-screen preview button visible in every orientation; the adjustViews
        // call below must follow it so that portrait hides that button again.
        switchToInputMode(false);

        // Type 1 joins chat by the station id; type 2 joins by the program's pid and also takes
        // the program's sid and long title.
        mRid = stid;
        int type = 1;
        if (mProgram != null) {
            type = 2;
            mSid = mProgram.getSid();
            mRid = mProgram.getPid();
            mTitle = mProgram.getLongTitle();
        }
        // The observers are registered before any load is triggered below, so results reach the
        // notice helper.
        initLiveNoticeViewModel();
        initChat(type, mRid);
        adjustViews(getResources().getConfiguration().orientation);
        // The program's long title, when present, replaces the intent's title.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTV.setText(mTitle);
            mTopTitleTV.setText(mTitle);
        }
        if (mProgram != null) {
            updateLiveTime(mProgram.getStartTime(), mProgram.getEndTime());
        }
        // The notice observers call this helper, so it has to exist before the notice loads
        // started just below.
        mVideoLiveNoticeHelper = new VideoLiveNoticeHelper(this,
                (TextView) findViewById(R.id.portrait_notice_tv),
                (TextView) findViewById(R.id.full_notice_tv));

        // Exactly one path is taken: with a sid the preview poll drives notice loads (first run
        // happens in onResume); a program without a sid loads program notices once; otherwise
        // station notices load once.
        if (!TextUtils.isEmpty(mSid)) {
            initQxkUpdateRunnable();
        } else if (this.mProgram != null){
            mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
        } else {
            // 频道
            mLiveNoticeViewModel.loadStationsNoticeInfo(mRid);
        }

        EventTracker.track(this, "live_play_count");
    }

    /**
     * Both observers feed the same helper, so whichever load was triggered (station or program)
     * fills the same notice views.
     */
    private void initLiveNoticeViewModel(){
        mLiveNoticeViewModel.getStationsNoticeInfo().observe(this, new ValueObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onValueChanged(@NonNull SvrLiveNoticeInfo value) {
                mVideoLiveNoticeHelper.showNotice(value);
            }
        });

        mLiveNoticeViewModel.getProgramsNoticeInfo().observe(this, new ValueObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onValueChanged(@NonNull SvrLiveNoticeInfo value) {
                mVideoLiveNoticeHelper.showNotice(value);
            }
        });
    }

    /**
     * Sets up the preview-segment poll: the observer reacts to each result and the runnable issues
     * a load and reschedules itself.
     */
    private void initQxkUpdateRunnable(){
        mViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        mViewModel.getQxkProgram().observe(this, new ValueObserver<SvrSeriesProgram>() {
            @Override
            public void onValueChanged(@NonNull SvrSeriesProgram value) {
                // A non-empty result takes the first program, checks for new segments, shows the
                // current orientation's button, and binds the segments to both the portrait flow
                // layout and the full-screen controller at the index derived from the qid.
                if (value.getQxkPrograms() != null && !value.getQxkPrograms().isEmpty()) {
                    // The previous program is kept before being overwritten so that the old and
                    // new segment counts can be compared.
                    SvrQxkProgram qxkProgram = mQxkProgram;
                    mQxkProgram = value.getQxkPrograms().get(0);

                    handleWhetherShowQxkToast(qxkProgram != null ? qxkProgram.getSegments() : null,
                            mQxkProgram != null ? mQxkProgram.getSegments() : null);

                    if (isPortrait()) {
                        mPortraitQxkBtn.setVisibility(View.VISIBLE);
                    } else {
                        mFullQxkBtn.setVisibility(View.VISIBLE);
                    }

                    int index = BeanHelper.qidToIndex(mQxkProgram.getQid());
                    mPortraitQxkFL.bindSegments(mQxkProgram.getSegments(), index);
                    mFullQxkController.updateSegments(getSegmentTitleList(mQxkProgram.getSegments()),
                            mQxkProgram.isTranDone(),
                            true, index);

                } else {
                    // With no preview program both buttons are hidden; because no toast path runs
                    // here, notices are loaded directly, but only on the first empty result.
                    mPortraitQxkBtn.setVisibility(View.GONE);
                    mFullQxkBtn.setVisibility(View.GONE);
                    if (mFirstOpen) {
                        mFirstOpen = false;
                        mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
                    }
                }
            }
        });

        // The runnable reposts the same instance after each load, so a single removeCallbacks in
        // onPause stops the whole chain.
        mUpdateQxkRunnable = new Runnable() {
            @Override
            public void run() {
                mViewModel.loadQxkProgram(mSid);
                mUpdateHandler.postDelayed(mUpdateQxkRunnable, 60 * 1000/*1min*/);
            }
        };
    }

    /**
     * Maps segments to their titles in list order; null or empty input gives an empty array rather
     * than null.
     */
    private String[] getSegmentTitleList(List<SvrQxkSegment> segments){
        if (segments == null || segments.isEmpty()) {
            return new String[0];
        }
        String[] titles = new String[segments.size()];
        int i = 0;
        for (SvrQxkSegment segment : segments) {
            titles[i++] = segment.getTitle();
        }
        return titles;
    }

    /**
     * Shows the "new segment" toast only when the new list is longer than the old one. For
     * example, old 3 and new 4 uses the title of segment index 3, the last one. On the first poll
     * the old list is null, which counts as 0, so any non-empty first result shows the toast.
     * Notices are reloaded on every call: after the toast is hidden 8 seconds later, or at once
     * when there is no toast.
     */
    private void handleWhetherShowQxkToast(List<SvrQxkSegment> oldQxkSegments, List<SvrQxkSegment> newQxkSegments) {
        int oldSize = oldQxkSegments == null ? 0 : oldQxkSegments.size();
        int newSize = newQxkSegments == null ? 0 : newQxkSegments.size();
        if (newSize > oldSize && newQxkSegments != null && !newQxkSegments.isEmpty()) {
            String template = ResUtil.getString(R.string.qxk_new_segment);
            String title = String.format(template, newQxkSegments.get(newSize - 1).getTitle());
            // Both toast views get the text, but only the current orientation's view is shown; the
            // click handlers play the last segment, which matches this title.
            mPortraitQxkToastTV.setText(title);
            mFullQxkToastTV.setText(title);
            final View toastView = isPortrait() ? mPortraitQxkToastTV : mFullQxkToastTV;
            toastView.setVisibility(View.VISIBLE);
            mUpdateHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toastView.setVisibility(View.GONE);
                    mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
                }
            }, 8 * 1000);
        } else {
            mLiveNoticeViewModel.loadProgramsNoticeInfo(mRid);
        }
    }

    private void initLayout() {
        // Inflated without a parent; the factory-built video view is added to the container before
        // setContentView so that findViewById below can resolve the layout's views.
        View mainView = LayoutInflater.from(this).inflate(R.layout.activity_live_station_room, null, false);
        ViewGroup playerContainerView = mainView.findViewById(R.id.player_container_view);
        mStateController = new RoomStateController(this);
        mVideoView = VideoViewFactory.create(this, mStateController);
        playerContainerView.addView(mVideoView);
        setContentView(mainView);
        mViewPager = findViewById(R.id.video_pager);
        mChatInputView = findViewById(R.id.chat_input_view);
        mChatAlignView = findViewById(R.id.chat_align_top_view);
        mTitleRL = findViewById(R.id.title_rl);
        mBackLL = findViewById(R.id.back_ll);
        mTitleTV = findViewById(R.id.title_tv);
        mOnlineCountTV = findViewById(R.id.online_count_tv);
        mLiveTimeTV = findViewById(R.id.live_time_tv);
        mTopTitleTV = findViewById(R.id.top_title_tv);
        mFullScreenIV = findViewById(R.id.fullscreen_iv);
        mPortraitQxkBtn = findViewById(R.id.qxk_portrait_btn);
        mFullQxkBtn = findViewById(R.id.qxk_full_btn);
        mPortraitQxkToastTV = findViewById(R.id.qxk_toast_portrait_btn);
        mFullQxkToastTV = findViewById(R.id.qxk_full_toast_tv);
        mPortraitQxkFL = findViewById(R.id.qxk_portrait_fl);
        mFullQxkController = findViewById(R.id.qxk_full_controller);
        mFullQxkSelectRL = findViewById(R.id.qxk_full_ll);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mChatAlignView.getLayoutParams();
        // Aligns the chat anchor to the player's bottom edge minus the send box size. For example,
        // a player height of 600 and a box of 700 give -100, so the small fallback margin is used
        // instead of a non-positive one.
        params.topMargin = ScreenUtils.getPlayerHeight() - (int)ResUtil.getDimension(R.dimen.chat_send_box_width);
        if (params.topMargin <= 0) {
            params.topMargin = (int)ResUtil.getDimension(R.dimen.dlna_pieces_margin_small);
        }
        mChatAlignView.setLayoutParams(params);

        mFullScreenIV.setOnClickListener(this);
        mBackLL.setOnClickListener(this);
        mPortraitQxkBtn.setOnClickListener(this);
        mFullQxkBtn.setOnClickListener(this);
        mPortraitQxkToastTV.setOnClickListener(this);
        mFullQxkToastTV.setOnClickListener(this);
        findViewById(R.id.full_qxk_cancel).setOnClickListener(this);

        mPortraitQxkFL.setSegmentListener(new QxkSegmentsFlowLayout.OnSegmentClickListener() {
            @Override
            public void onSegmentClick(SvrQxkSegment segment) {
                playQxkSegment(segment, "live_station_qxk");
                EventTracker.track(VideoLiveActivity.this, "short_video_click_count", "直播抢先看小屏");
            }
        });
        mFullQxkController.setSegmentListener(new QxkSegmentController.SegmentListener() {
            @Override
            public void onSegmentSelected(int index) {
                // The controller reports an index only; it is bounds-checked against the current
                // program because a poll may have replaced the segment list.
                if (mQxkProgram != null
                        && mQxkProgram.getSegments() != null
                        && !mQxkProgram.getSegments().isEmpty()
                        && index >= 0
                        && index < mQxkProgram.getSegments().size()) {
                    SvrQxkSegment segment = mQxkProgram.getSegments().get(index);
                    playQxkSegment(segment, "live_station_qxk_fullscreen");
                }
            }
        });
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void playQxkSegment(SvrQxkSegment segment, String source){
        BeanHelper.playSegment(this, segment, source, mDialogCenter, mLoginCoroutines);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every case breaks out of the switch, so the click tracking call after it runs for all
        // clicks, including the early "none" breaks.
        switch (v.getId()) {
            case R.id.back_ll:
                // In landscape, back rotates to portrait instead of closing the screen.
                if (isPortrait()) {
                    finish();
                } else {
                    mDetector.toggleOrientation();
                }
                break;
            case R.id.fullscreen_iv:
                mDetector.toggleOrientation();
                break;
            case R.id.qxk_portrait_btn:
                // With no segments only a toast is shown; otherwise the button toggles the
                // portrait segment list.
                if (mQxkProgram == null || mQxkProgram.getSegments() == null || mQxkProgram.getSegments().isEmpty()) {
                    ToastUtils2.show(R.string.qxk_none);
                    break;
                }
                if (mPortraitQxkFL.getVisibility() == View.VISIBLE) {
                    mPortraitQxkFL.setVisibility(View.GONE);
                } else {
                    mPortraitQxkFL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.qxk_full_btn:
                if (mQxkProgram == null || mQxkProgram.getSegments() == null || mQxkProgram.getSegments().isEmpty()) {
                    ToastUtils2.show(R.string.qxk_none);
                    break;
                }
                // Opening the full-screen picker hides the button and the toast; cancel hides the
                // picker and restores the button but leaves the controller's own visibility
                // unchanged.
                mFullQxkSelectRL.setVisibility(View.VISIBLE);
                mFullQxkController.setVisibility(View.VISIBLE);
                mFullQxkBtn.setVisibility(View.GONE);
                mFullQxkToastTV.setVisibility(View.GONE);
                break;
            case R.id.full_qxk_cancel:
                mFullQxkSelectRL.setVisibility(View.GONE);
                mFullQxkBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.qxk_toast_portrait_btn:
                // Toast clicks play the newest segment, the last in the list, which is the one the
                // toast text named.
                if (mQxkProgram != null && mQxkProgram.getSegments() != null && !mQxkProgram.getSegments().isEmpty()) {
                    playQxkSegment(mQxkProgram.getSegments().get(mQxkProgram.getSegments().size() - 1),
                            "live_station_qxk");
                }
                EventTracker.track(v.getContext(), "short_video_click_count", "直播抢先看小屏");
                break;
            case R.id.qxk_full_toast_tv:
                if (mQxkProgram != null && mQxkProgram.getSegments() != null && !mQxkProgram.getSegments().isEmpty()) {
                    playQxkSegment(mQxkProgram.getSegments().get(mQxkProgram.getSegments().size() - 1),
                            "live_station_qxk_fullscreen");
                }
                EventTracker.track(v.getContext(), "short_video_click_count", "直播抢先看大屏");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onChange(int width, boolean keyboard) {
        // When the keyboard closes in landscape, input mode is left so that the send bar and
        // preview button come back.
        if (!keyboard && !isPortrait()) {
            switchToInputMode(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-runs the same layout switch that onCreate applied, then tells the notice helper to
        // move its notice to the matching view.
        adjustViews(newConfig.orientation);
        mVideoLiveNoticeHelper.onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the poll so that no load runs while the screen is paused; onResume restarts it.
        if (mUpdateQxkRunnable != null) {
            mUpdateHandler.removeCallbacks(mUpdateQxkRunnable);
        }
        mRepo.pause();

        // 查询剧集信息
        Observable.fromCallable(() -> {
            SeriesView2 series = null;
            if (!TextUtils.isEmpty(mSid)) {
                series = SeriesDao.findBySid(mSid);
            }
            return new ListResult<>(series);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listResult -> {
            if (mProgram != null) {
                // Elapsed time uses uptime since the last resume's callback, so time spent paused
                // is not counted.
                long currentOnTime = SystemClock.uptimeMillis() - mEnterTime;
                VideoStatReporter.INSTANCE.reportLiveExit(mProgram.getStationId(),
                        listResult.value == null ? "" : listResult.value.getName(), mSid, currentOnTime);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mUpdateQxkRunnable != null) {
            // Posted with no delay so the first load happens right away; because onPause removed
            // the previous chain, only one chain runs at a time.
            mUpdateHandler.post(mUpdateQxkRunnable);
        }
        mRepo.resume();

        // 查询剧集信息
        Observable.fromCallable(() -> {
            SeriesView2 series = null;
            if (!TextUtils.isEmpty(mSid)) {
                series = SeriesDao.findBySid(mSid);
            }
            return new ListResult<>(series);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listResult -> {
            // The enter time is set only for program rooms, which are also the only rooms that
            // report an exit.
            if (mProgram != null) {
                mEnterTime = SystemClock.uptimeMillis();
                VideoStatReporter.INSTANCE.reportLiveEnter(mProgram.getStationId(),
                        listResult.value == null ? "" : listResult.value.getName(), mSid, mSourcePage);
            }
        });
    }

    private void adjustViews(int orient) {
        // Landscape overlays chat on the video: the pager sits below the back button, is
        // transparent, and its message list is two thirds of the screen width (a 1920 px width
        // gives 1280). It reuses the chat anchor's top margin, and it is hidden while the state
        // controller is showing a state.
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            ImageSizer.setFullscreen(mVideoView, this);
            mTopTitleTV.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.GONE);
            mFullScreenIV.setVisibility(View.GONE);
            // The preview buttons only appear once a poll has produced a program.
            if (mQxkProgram != null) {
                mFullQxkBtn.setVisibility(View.VISIBLE);
            }

            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            pagerParams.addRule(RelativeLayout.BELOW, mBackLL.getId());
            mViewPager.setLayoutParams(pagerParams);
            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            messageParams.width = ScreenUtils.getScreenWidth() * 2 / 3;
            messageParams.topMargin = ((ViewGroup.MarginLayoutParams) mChatAlignView.getLayoutParams()).topMargin;
            messageParams.bottomMargin = (int)ResUtil.getDimension(R.dimen.live_chat_margin_bottom_landscape);
            chatMessageView.setLayoutParams(messageParams);
            mViewPager.setBackgroundColor(Color.TRANSPARENT);
            mViewPager.getChatSendView().setVisibility(View.VISIBLE);
            mViewPager.setLocked(false);
            mChatInputView.setEmojiVisible(true);
            mChatInputView.setVisibility(View.INVISIBLE);
            if (mStateController.isActiveState()) {
                mViewPager.setVisibility(View.INVISIBLE);
            }
            // Style 1 is used in landscape and style 2 in portrait.
            setMessageStyle(1);
        } else {
            // Portrait puts chat below the title bar at full width on page 0 with the input always
            // visible, and hides all full-screen preview views.
            ImageSizer.resetFullscreen(mVideoView, this);
            mBackLL.setVisibility(View.VISIBLE);
            mTopTitleTV.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.VISIBLE);
            mFullScreenIV.setVisibility(View.VISIBLE);
            if (mQxkProgram != null) {
                mPortraitQxkBtn.setVisibility(View.VISIBLE);
            }
            mFullQxkBtn.setVisibility(View.GONE);
            mFullQxkToastTV.setVisibility(View.GONE);
            mFullQxkSelectRL.setVisibility(View.GONE);

            RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            pagerParams.addRule(RelativeLayout.BELOW, mTitleRL.getId());
            mViewPager.setLayoutParams(pagerParams);
            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            messageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            messageParams.topMargin = 0;
            messageParams.bottomMargin = (int)ResUtil.getDimension(R.dimen.dlna_pieces_margin_small);
            chatMessageView.setLayoutParams(messageParams);
            mViewPager.setBackgroundColor(ColorUtils.getColor(R.color.live_chat_bg_portrait));
            mViewPager.getChatSendView().setVisibility(View.GONE);
            mViewPager.setCurrentItem(0);
            mViewPager.setLocked(false);
            mChatInputView.setEmojiVisible(false);
            mChatInputView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            setMessageStyle(2);
        }
    }

    @Override
    protected ChatInputView getChatInputView() {
        return mChatInputView;
    }

    @Override
    protected ChatPresenter getChatPresenter() {
        // The chat pager itself serves as the presenter the base chat activity uses.
        return mViewPager;
    }

    @Override
    protected void switchToInputMode(boolean show) {
        // Showing input reveals the input view and hides the send bar and full-screen preview
        // button; hiding it does the reverse and sets that button visible in either orientation.
        super.switchToInputMode(show);
        mViewPager.getChatSendView().setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        mChatInputView.setVisibility(show ? View.VISIBLE : View.GONE);
        mFullQxkBtn.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void updateOnlineCount(int count) {
        super.updateOnlineCount(count);
        // Stored so that later play errors and video-info updates can reuse the last count.
        this.mOnlineCount = count;
        String onlineCountStr = "在线人数：" + NumberFormatter.formatCount(count);
        mOnlineCountTV.setText(onlineCountStr);

        // The repo's title prefix is padded with eight spaces. A 15 dp span covers the prefix up
        // to, but not including, its last padding character, and a 12 dp span covers the count
        // text. For example, a 4-character prefix gives a 12-character padded prefix: 15 dp over
        // indices 0 to 10 and 12 dp from index 12 to the end.
        String titlePrefix = mRepo.getTitlePrefix() + "        ";
        String wholeStr = titlePrefix + onlineCountStr;
        SpannableString spannable = new SpannableString(wholeStr);
        spannable.setSpan(new AbsoluteSizeSpan(15, true), 0, titlePrefix.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(12, true),  titlePrefix.length(), wholeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopTitleTV.setText(spannable);
    }

    /**
     * Both times go through formatDuration and fill the two slots of the live time template.
     */
    private void updateLiveTime(long start, long end) {
        mLiveTimeTV.setText(String.format(ResUtil.getString(R.string.live_time_format),
                NumberFormatter.formatDuration(start),
                NumberFormatter.formatDuration(end)));
    }
}
