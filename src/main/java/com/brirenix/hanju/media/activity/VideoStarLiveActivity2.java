/*
 * Plays a live room's video stream with a chat panel, and switches the layout between portrait and
 * landscape. onCreate inserts the room video view into the inflated layout and reads the LiveRoom
 * and cover size from the Intent. It then wires a RoomRepository to a VideoBridge, whose callbacks
 * refresh the title, online count and live time. adjustViews reshapes the chat pager, message list
 * and input view for each orientation, and runs again on every configuration change;
 * switchToInputMode, handleBackPressed and onChange move between reading and typing chat. A
 * LiveNoticeViewModel feeds room notices to VideoLiveNoticeHelper, and analytics events record
 * plays, playback failures and sent danmaku.
 */
package com.brirenix.hanju.media.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.brirenix.hanju.common.VideoLiveNoticeHelper;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.media.implement.room.RoomRepository;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.ControllerVideoView;
import com.brirenix.hanju.common.ScreenUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Chat handling comes from ChatActivity; this class supplies the input view and presenter and
 * adjusts visibility around input mode.
 */
public class VideoStarLiveActivity2 extends ChatActivity implements MessageEngine.MessageListener {

    private ControllerVideoView mVideoView;
    private LinearLayout mBackLL;
    private RelativeLayout mTitleRL;
    private TextView mTopTitleTV;
    private ImageView mFullScreenIV;
    private TextView mTitleTV;

    private TextView mOnlineCountTV;
    /**
     * Stays -1 until updateOnlineCount first runs; onVideoInfoLoaded shows the count only when
     * this is above 0, otherwise the video title.
     */
    private int mOnlineCount = -1;
    private TextView mLiveTimeTV;

    private ChatHideViewPager2 mViewPager;
    private ChatInputView mChatInputView;

    private View mChatAlignView;

    private RoomRepository mRepo;
    private VideoBridge<RoomRepository> mBridge;

    private LiveRoom mRoom;

    private VideoLiveNoticeHelper mVideoLiveNoticeHelper;

    private OrientationDetector mDetector;

    private LiveNoticeViewModel mLiveNoticeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the room video view can be added to its container before
        // the tree becomes the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_video_star_live2, null, false);
        ViewGroup group = rootView.findViewById(R.id.star_live_controller_video_view);
        RoomStateController controller = new RoomStateController(this);
        mVideoView = VideoViewFactory.createRoomVideoView(this, controller);
        group.addView(mVideoView);
        setContentView(rootView);
        // Both the back button (in landscape) and the full-screen button rotate the screen through
        // this detector.
        mDetector = new OrientationDetector(this);
        mDetector.enable();
        // Needs setContentView to have run for findViewById, and creates mLiveNoticeViewModel,
        // which the notice load below uses.
        initViews();
        Intent intent=getIntent();
        // A missing or null extra falls back to an empty LiveRoom, so the later mRoom calls still
        // have an object to call on.
        mRoom = (LiveRoom) intent.getSerializableExtra("room");
        if (mRoom == null) {
            mRoom = new LiveRoom();
        }

        // Both sizes default to 0 when the caller did not pass them.
        int width = intent.getIntExtra("view_width", 0);
        int height = intent.getIntExtra("view_height", 0);
        controller.loadCoverImage(mRoom.getThumb(), width, height);

        mRepo = new RoomRepository(mRoom, this);
        mRepo.setWebBridge(new WebViewBridge(new RalmezaWebView(this)));
        mBridge = new VideoBridge<RoomRepository>(mRepo, mVideoView, VideoConfig.getDefault()) {
            /** Event 6: the top bar's 发弹幕 opens the chat input, as the chat's send does. */
            @Override
            public void onReplayRequested() {
                openChatInput();
            }

            @Override
            public void onVideoInfoLoaded(VideoInfo videoInfo) {
                super.onVideoInfoLoaded(videoInfo);
                // Callback work goes through the bridge's handler instead of touching the views
                // directly inside the callback.
                handler.post(() -> {
                    // With a count of 0 or the initial -1, the top bar shows videoInfo.title; with
                    // 1200 it shows the room label and the formatted count.
                    if (mOnlineCount > 0) {
                        updateOnlineCount(mOnlineCount);
                    } else {
                        mTopTitleTV.setText(videoInfo.title);
                    }
                    if (repository.getRoom() != null) {
                        updateLiveTime(repository.getRoom().getLiveStartTime(),
                            repository.getRoom().getLiveEndTime());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                // Uses the application context for the failure event rather than this activity.
                Context context = MyApplication.getInstance().getApplicationContext();
                EventTracker.trackEvent(context, "live_play_failed");
            }
        };
        // The bridge is started first and then tied to this activity's lifecycle through
        // VideoLifecycle.
        mBridge.start();
        VideoLifecycle.bind(mBridge, this);

        mTitleTV.setText(mRoom.getTitle());
        // Seeds the count from the Intent's room; later calls to updateOnlineCount replace it.
        updateOnlineCount(mRoom.getOnline());
        mLiveTimeTV.setText(String.format(ResUtil.getString(R.string.video_live_time), NumberFormatter.formatDuration(mRoom.getStartTime()), NumberFormatter.formatDuration(mRoom.getEndTime())));
        initChat(0, mRoom.getRid());
        // onConfigurationChanged only reports later rotations, so the starting orientation is
        // applied here once.
        adjustViews(getResources().getConfiguration().orientation);

        // Created after the content view is set, because it takes the media and notice containers
        // from the layout.
        mVideoLiveNoticeHelper = new VideoLiveNoticeHelper(this, findViewById(R.id.live_media_rl), findViewById(R.id.live_notice_rl));
        // The result arrives through the observer registered in initLiveNoticeViewModel, which
        // passes it to mVideoLiveNoticeHelper.
        mLiveNoticeViewModel.loadRoomsNoticeInfo(mRoom.getRid());

        EventTracker.trackEvent(MyApplication.getInstance().getApplicationContext(), "live_play_count");
    }

    private void initViews() {
        mBackLL = findViewById(R.id.star_video_live_title_back_ll);
        mTopTitleTV = findViewById(R.id.av_top_live_title_name_tv);
        mFullScreenIV = findViewById(R.id.av_video_live_full_iv);
        mTitleRL = findViewById(R.id.star_live_title_area_rl);
        mTitleTV = findViewById(R.id.star_live_title_tv);

        mOnlineCountTV = findViewById(R.id.star_room_online_num_tv);
        mLiveTimeTV = findViewById(R.id.star_room_live_time_tv);

        mViewPager = findViewById(R.id.star_live_chat_view_pager);
        mChatInputView = findViewById(R.id.star_live_input_view);
        mBackLL.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In portrait, back hides the soft keyboard and closes the screen; in landscape it
                // only rotates back.
                if (isPortrait()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = getCurrentFocus();
                    if (imm != null && focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    finish();
                } else {
                    mDetector.toggleOrientation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mFullScreenIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDetector.toggleOrientation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mChatAlignView = findViewById(R.id.star_live_chat_align_view);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mChatAlignView.getLayoutParams();
        // Positions the chat align view so a pager of sc_viewpage_height fits below it. With a
        // 1920px screen and a 1200px pager the margin is 720.
        lp.topMargin = ScreenUtils.getScreenHeight() - (int) ResUtil.getDimen(R.dimen.sc_viewpage_height);
        // When the pager is as tall as the screen or taller, the margin would be zero or negative,
        // so the title bar height is used.
        if (lp.topMargin <= 0) {
            lp.topMargin = (int) ResUtil.getDimen(R.dimen.sc_title_bar_height);
        }
        mChatAlignView.setLayoutParams(lp);

        initLiveNoticeViewModel();
    }

    private void initLiveNoticeViewModel() {
        // The view model is scoped to this activity, so it outlives the activity's own view
        // objects across configuration changes.
        mLiveNoticeViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);
        mLiveNoticeViewModel.getRoomsNoticeInfo().observe(this, new ValueObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onValueChanged(@NonNull SvrLiveNoticeInfo svrLiveNoticeInfo) {
                mVideoLiveNoticeHelper.showNotice(svrLiveNoticeInfo);
            }
        });
    }

    private void adjustViews(int orientation) {
        // Landscape: the chat overlays the video below the align view on a transparent background.
        // The send entry is shown and the input view stays hidden until input mode.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ImageSizer.applyLandscape(mVideoView, this);
            mTopTitleTV.setVisibility(View.VISIBLE);
            mFullScreenIV.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.GONE);
            // viewpager
            RelativeLayout.LayoutParams viewPagerLP = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            // addRule replaces any earlier BELOW anchor, so each orientation simply re-points the
            // pager.
            viewPagerLP.addRule(RelativeLayout.BELOW, mChatAlignView.getId());
            mViewPager.setLayoutParams(viewPagerLP);
            // message recyclerview
            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams msgRvLP = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            msgRvLP.topMargin = (int) ResUtil.getDimen(R.dimen.sc_recycler_view_margin_top);
            msgRvLP.bottomMargin = (int) ResUtil.getDimen(R.dimen.sc_recycler_view_margin_bottom);
            chatMessageView.setLayoutParams(msgRvLP);
            // to send tv
            mViewPager.setBackgroundColor(Color.TRANSPARENT);
            mViewPager.getChatSendView().setVisibility(View.VISIBLE);
            mViewPager.setLocked(false);
            // chat input view
            mChatInputView.setEmojiVisible(true);
            mChatInputView.setVisibility(View.INVISIBLE);
            setMessageStyle(1);
        } else {
            // Portrait: the title area returns and the pager sits below it on a solid background.
            // The input view is always shown and the send entry is hidden.
            ImageSizer.applyPortrait(mVideoView, this);
            mBackLL.setVisibility(View.VISIBLE);
            mTopTitleTV.setVisibility(View.GONE);
            mFullScreenIV.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams viewPagerLP = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            viewPagerLP.addRule(RelativeLayout.BELOW, mTitleRL.getId());
            mViewPager.setLayoutParams(viewPagerLP);
            // message recyclerview
            ViewGroup chatMessageView = mViewPager.getChatMessageView();
            RelativeLayout.LayoutParams msgRvLP = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
            msgRvLP.topMargin = 0;
            msgRvLP.bottomMargin = (int) ResUtil.getDimen(R.dimen.sc_title_bar_height);
            chatMessageView.setLayoutParams(msgRvLP);
            // to send tv
            mViewPager.setBackgroundColor(ColorUtils.getColor(R.color.color_f6f6f6));
            mViewPager.getChatSendView().setVisibility(View.GONE);
            // Returns the pager to its first page whenever the screen goes portrait.
            mViewPager.setCurrentItem(0);
            mViewPager.setLocked(false);
            // chat input view
            mChatInputView.setEmojiVisible(false);
            mChatInputView.setVisibility(View.VISIBLE);
            setMessageStyle(2);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustViews(newConfig.orientation);
        // The notice helper repositions its own views for the new orientation after the chat
        // layout is redone.
        mVideoLiveNoticeHelper.onOrientationChanged(newConfig.orientation);
    }

    @Override
    protected void switchToInputMode(boolean inputMode) {
        super.switchToInputMode(inputMode);
        // While typing, the send entry and back button give way to the input view, and the message
        // list loses its top margin.
        mViewPager.getChatSendView().setVisibility(inputMode ? View.INVISIBLE : View.VISIBLE);
        mChatInputView.setVisibility(inputMode ? View.VISIBLE : View.INVISIBLE);
        mBackLL.setVisibility(inputMode ? View.GONE : View.VISIBLE);
        ViewGroup chatMessageView = mViewPager.getChatMessageView();
        RelativeLayout.LayoutParams msgRvLP = (RelativeLayout.LayoutParams) chatMessageView.getLayoutParams();
        msgRvLP.topMargin = inputMode ? 0 : (int) ResUtil.getDimen(R.dimen.sc_recycler_view_margin_top);
        chatMessageView.setLayoutParams(msgRvLP);
    }

    @Override
    protected ChatInputView getChatInputView() {
        return mChatInputView;
    }

    @Override
    protected ChatPresenter getChatPresenter() {
        return mViewPager;
    }

    /**
     * Also rebuilds the landscape top title: the repository's label prefix padded with eight
     * spaces, then the count text.
     */
    @Override
    protected void updateOnlineCount(int number) {
        super.updateOnlineCount(number);
        mOnlineCount = number;
        String online = "在线人数：" + NumberFormatter.formatCount(number);
        mOnlineCountTV.setText(online);

        String label = mRepo.getLabelPrefix() + "        ";
        SpannableString spannableString = new SpannableString(label + online);
        // AbsoluteSizeSpan with true takes dip units. For a four-character prefix the label is 12
        // characters long: this span covers indices 0 to 11 at 15dip, and the count starts at 12
        // at 12dip.
        spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, label.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), label.length(), label.length() + online.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopTitleTV.setText(spannableString);
    }

    private void updateLiveTime(long startTime, long endTime) {
        mLiveTimeTV.setText(String.format(ResUtil.getString(R.string.video_live_time), NumberFormatter.formatDuration(startTime), NumberFormatter.formatDuration(endTime)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the room repository in step with the activity, alongside the
        // lifecycle binding made in onCreate.
        mRepo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRepo.resume();
    }

    /**
     * In landscape, leaves input mode when the keyboard panel is shown and consumes the back press.
     */
    @Override
    protected boolean handleBackPressed() {
        // The press is consumed only in landscape with the keyboard panel open; returning false
        // lets normal back handling go ahead.
        if (mChatInputView.isKeyboardPanelShown() && !isPortrait()) {
            switchToInputMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void onChange(int keyboardHeight, boolean isPopup) {
        // When the keyboard closes in landscape, input mode ends so the send entry and back button
        // return; portrait keeps the input view visible.
        if (!isPopup && !isPortrait()) {
            switchToInputMode(false);
        }
    }
    @Override
    public void onSendContent(String content, int color) {
        // Counts the danmaku only after the base class has handled the send.
        super.onSendContent(content, color);
        EventTracker.trackEvent(this, "star_live_send_danmaku_count");
    }
}
