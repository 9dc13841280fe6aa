/*
 * Plays a live room's stream next to its chat. onCreate reads a LiveRoom from the intent, using an
 * empty one if none is there. It puts a factory-made video view into the layout's scroll view and
 * wires a VideoBridge between a LiveRoomRepository and that view. A LiveNoticeViewModel loads
 * notices by room id, and each notice is shown as a bottom toast that hides after the notice's
 * duration. ChatActivity drives the chat through the pager and input view returned here, and
 * switchToInputMode swaps which of the two is visible.
 */
package com.brirenix.hanju.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.chat.ChatHideViewPager;
import com.brirenix.hanju.chat.ChatInputView;
import com.brirenix.hanju.chat.MessageEngine;
import com.brirenix.hanju.chat.common.ChatPresenter;
import com.brirenix.hanju.common.EmojiSpanFactory;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.activity.common.ChatActivity;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.room.LiveRoomRepository;
import com.brirenix.hanju.media.implement.room.RoomStateController;
import com.brirenix.hanju.model.net.bean.LiveRoom;
import com.brirenix.hanju.model2.data.parse.SvrLiveNoticeInfo;
import com.brirenix.hanju.model2.data.parse.SvrNotice;
import com.brirenix.hanju.model2.lifecycle.LiveNoticeViewModel;
import com.brirenix.hanju.model2.tools.data.ValueObserver;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoStarLiveActivity extends ChatActivity implements MessageEngine.MessageListener {

    /**
     * Created in onCreate and used to post the delayed hiding of notice toasts.
     */
    private Handler mHandler;

    private LiveNoticeViewModel mViewModel;

    private TextView mNameTV;
    private TextView mCountTV;
    private RelativeLayout mCloseRL;
    private ControllerVideoView mVideoView;
    private ChatInputView mInputView;
    private LiveRoom mRoom;
    private VideoBridge<LiveRoomRepository> mBridge;
    private LiveRoomRepository mRepo;
    private ChatHideViewPager mViewPager;
    private TextView mLiveNoticeToastTV;

    @Override
    public void onSendContent(String msg, int type) {
        // Counts each sent message before the parent sends it.
        EventTracker.trackEvent(this, "star_live_send_danmaku_count");
        super.onSendContent(msg, type);
    }

    private void initViewModel() {
        mViewModel = ViewModelProviders.of(this).get(LiveNoticeViewModel.class);
        // The observer is bound to this activity's lifecycle, and each new notice info value shows
        // its notice.
        mViewModel.getRoomsNoticeInfo().observe(this, new ValueObserver<SvrLiveNoticeInfo>() {
            @Override
            public void onValueChanged(@NonNull SvrLiveNoticeInfo svrLiveNoticeInfo) {
                showLiveNoticeToast(svrLiveNoticeInfo.getNotice());
            }
        });
        // Needs mRoom, which is why onCreate calls initViewModel only after reading the room from
        // the intent.
        mViewModel.loadRoomsNoticeInfo(mRoom.getRid());
    }

    private void showLiveNoticeToast(SvrNotice notice) {
        // A missing notice or one with empty content hides the toast instead of showing it.
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            mLiveNoticeToastTV.setVisibility(View.GONE);
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLiveNoticeToastTV.getLayoutParams();
        // Pins the toast to the bottom of its parent with a 50dp margin.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int deMarginBottom = (int) ResUtil.getDimension(R.dimen.dp_50);
        layoutParams.bottomMargin = deMarginBottom;
        mLiveNoticeToastTV.setLayoutParams(layoutParams);

        EmojiSpanFactory.setEmojiText(this, mLiveNoticeToastTV, notice.getContent(), R.mipmap.emoji_empty);

        mLiveNoticeToastTV.setVisibility(View.VISIBLE);
        // The duration is in seconds; for example, 5 posts the hide 5000 ms later.
        mHandler.postDelayed(() -> mLiveNoticeToastTV.setVisibility(View.GONE), notice.getDuration() * 1000);
    }

    @Override
    protected ChatPresenter getChatPresenter() {
        return mViewPager;
    }

    @Override
    protected ChatInputView getChatInputView() {
        return mInputView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-fits the video view to the new screen configuration.
        ImageSizer.adaptView(mVideoView, this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated without a parent so the video view can be added to the scroll view before the
        // layout becomes the content view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_star_live, null, false);
        RoomStateController controller = new RoomStateController(this);
        ScrollView scrollView = contentView.findViewById(R.id.scroll_view);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same controller is later used to load the cover image and is sized along with the
        // video view.
        mVideoView = VideoViewFactory.create(this, controller);
        scrollView.addView(mVideoView, lp);
        setContentView(contentView);
        mHandler = new Handler();
        mNameTV = findViewById(R.id.tv_name);
        mCountTV = findViewById(R.id.tv_count);
        mCloseRL = findViewById(R.id.rl_close);
        mViewPager = findViewById(R.id.view_pager);
        mInputView = findViewById(R.id.input_view);
        mLiveNoticeToastTV = findViewById(R.id.tv_live_notice_toast);

        // Starts in non-input mode: the send view is shown and the input view is hidden.
        switchToInputMode(false);

        // 隐藏键盘并切换到非输入模式
        View top = findViewById(R.id.rl_top);
        top.setOnTouchListener((v, event) -> {
            mInputView.hideKeyboard();
            switchToInputMode(false);
            // Returning false lets the top area's other touch handling run after the keyboard is
            // closed.
            return false;
        });
        Intent intent = getIntent();
        mRoom = (LiveRoom) intent.getSerializableExtra("room");
        if (mRoom == null) {
            // Falls back to an empty room so later calls such as getRid and getTitle have an
            // object to work on.
            mRoom = new LiveRoom();
        }

        initViewModel();

        // Both sizes are 0 when the caller passed no view size.
        int width = intent.getIntExtra("view_width", 0);
        int height = intent.getIntExtra("view_height", 0);
        controller.loadCoverImage(mRoom.getThumb(), width, height);
        ImageSizer.adaptView(mVideoView, this);
        ImageSizer.adaptView(mVideoView.getTextureView(), this);
        ImageSizer.adaptView(controller, this);
        // 桥接播放器和房间
        mRepo = new LiveRoomRepository(mRoom, this);
        mRepo.setWebBridge(new WebViewBridge(new RalmezaWebView(this)));
        VideoConfig config = VideoConfig.create();
        config.put("config_fill_style", 1);
        mBridge = new VideoBridge<LiveRoomRepository>(mRepo, mVideoView, config) {
            /** Event 6: the top bar's 发弹幕 opens the chat input, as the chat's send does. */
            @Override
            public void onReplayRequested() {
                openChatInput();
            }

            @Override
            public void onError(int what, String msg) {
                // Keeps the bridge's own error handling and then records the failure.
                super.onError(what, msg);
                EventTracker.trackEvent(MyApplication.getInstance().getApplicationContext(), "live_play_failed");
            }
        };
        // The bridge is initialised before it is bound to the activity lifecycle.
        mBridge.init();
        VideoLifecycle.bind(mBridge, this);

        mNameTV.setText(mRoom.getTitle());
        updateOnlineCount(mRoom.getOnline());
        mCloseRL.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Chat starts only after the views and the room are ready, using the room id.
        initChat(0, mRoom.getRid());

        EventTracker.trackEvent(MyApplication.getInstance().getApplicationContext(), "live_play_count");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the room's repository along with the activity; onResume resumes it.
        mRepo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRepo.resume();
    }

    @Override
    protected void switchToInputMode(boolean input) {
        super.switchToInputMode(input);
        // The send view becomes INVISIBLE and keeps its space, while the input view becomes GONE
        // and frees its space.
        mViewPager.getChatSendView().setVisibility(input ? View.INVISIBLE : View.VISIBLE);
        mInputView.setVisibility(input ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateOnlineCount(int count) {
        super.updateOnlineCount(count);
        // Shows the online count label followed by the formatted count.
        String onlineText = "在线人数：" + NumberFormatter.formatCount(count);
        mCountTV.setText(onlineText);
    }

}
