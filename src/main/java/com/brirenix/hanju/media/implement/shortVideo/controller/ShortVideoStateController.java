/*
 * Shows the state overlay for the short-video player, where a segment flag decides what appears on
 * completion. init reads the video's extras to set segmentPending and binds the completion view to
 * the owning video view's lifecycle. onStateChanged then toggles the loading, navigation, error,
 * slider and completion views as the base class changes states. initViews inflates the layout,
 * caches the views and attaches click handlers that either send action codes to the callback or
 * press back on the activity.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoCompleteView;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.click.FastClickUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ShortVideoStateController extends AbsStateController {

    private RelativeLayout retryLayout;
    private RelativeLayout netErrorLayout;
    private RelativeLayout nextLayout;
    private RelativeLayout prevLayout;
    private VideoLoadingView loadingView;
    private TextView playText;
    private ImageView playIcon;
    private TextView sliderLabel;
    private TextView brightLabel;


    private TextView nextLabel;
    private ImageView nextIcon;
    private TextView episodeText;

    private ShortVideoCompleteView completeView;

    private FrameLayout youngModeView;

    private FrameLayout backFrame;

    private FrameLayout playbackFrame;

    private FrameLayout closeFrame;

    /**
     * True when the extras hold a segment list and extra_tran_done is false; on completion it
     * selects the playback frame instead of the completion view.
     */
    private boolean segmentPending = false;

    public ShortVideoStateController(Context context) {
        super(context);
    }

    public ShortVideoStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showHint(final int num, String title) {
        super.showHint(num, title);
        // Outside debug mode the passed title is replaced by the end-share text. In debug mode the
        // play-now text and the number are appended to it, e.g. "A" with 2 gives "A" + text + "2".
        if (!FastClickUtils.isDebugMode()) {
            title = "";
            title += getResources().getText(R.string.play_end_share);
        } else {
            title += getResources().getText(R.string.play_now).toString() + String.valueOf(num);
        }
        episodeText.setText(title);
    }

    @Override
    protected void onStateChanged(int state, boolean isVisible) {
        // Hidden views use INVISIBLE here, so they keep their layout space.
        int visibility = isVisible ? VISIBLE : INVISIBLE;
        switch (state) {
            case 0: // loading
                loadingView.showLoading(isVisible);
                break;
            case 1:
                prevLayout.setVisibility(visibility);
                break;
            case 2:
                nextLayout.setVisibility(visibility);
                break;
            case 3:
                netErrorLayout.setVisibility(visibility);
                break;
            case 4:
                retryLayout.setVisibility(visibility);
                break;
            case 5:
                sliderLabel.setVisibility(visibility);
                break;
            case 6: // playback complete
                // On completion young mode takes priority; otherwise segmentPending picks the
                // playback frame over the completion view. Each call changes only one of the three
                // views.
                if (YoungModeHelper.isYoungMode()) {
                    youngModeView.setVisibility(visibility);
                } else if (!segmentPending) {
                    completeView.setVisible(visibility);
                } else {
                    playbackFrame.setVisibility(visibility);
                }
                break;
        }
    }

    @Override
    public void setStatusHint(boolean enable, String text) {
        super.setStatusHint(enable, text);
        // Uses the pause selector when enabled and a drawable given by numeric resource id when
        // not.
        playIcon.setImageResource(enable ?
                R.drawable.ic_common_pause_selector : 2131558806
        );
        playText.setText(text);

    }

    @Override
    public void setErrorHint(boolean enable, String text) {
        super.setErrorHint(enable, text);
        nextIcon.setImageResource(enable ?
                R.drawable.ic_common_next_layout : R.drawable.ic_video_next_btn_disable
        );
        nextLabel.setText(text);

    }

    @Override
    public void init(VideoInfo videoInfo) {
        // extras must be non-null here. getStringArray returns null when the key is absent, which
        // leaves segmentPending false. For example, a segment list with extra_tran_done false
        // gives true.
        Bundle bundle = videoInfo.extras;
        segmentPending = bundle.getStringArray("extra_qxk_segment_list") != null
                && !bundle.getBoolean("extra_tran_done");
        BaseVideoView videoView = getOwnerControllerVideoView();
        // With no owning video view, the completion view gets no lifecycle owner from this call.
        if (null != videoView){
            completeView.initViewModel(videoView.getLifecycleOwner());
        }
    }

    @Override
    protected void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_state_controller, this);
        retryLayout = findViewById(2131298928);
        playText = findViewById(2131298929);
        playIcon = findViewById(2131298927);
        loadingView = findViewById(2131298882);
        netErrorLayout = findViewById(2131298906);
        brightLabel = findViewById(2131298907);
        nextLayout = findViewById(2131298934);
        nextLabel = findViewById(2131298935);
        nextIcon = findViewById(2131298933);
        sliderLabel = findViewById(2131298932);
        prevLayout = findViewById(2131298919);
        episodeText = findViewById(2131298926);
        completeView = findViewById(R.id.complete_view);
        youngModeView = findViewById(R.id.young_mode_view);
        backFrame = findViewById(R.id.frame_back);
        playbackFrame = findViewById(R.id.frame_play_back);
        closeFrame = findViewById(R.id.frame_close);

        FrameHelper.setup(closeFrame);

        // The play-back text sends action 10, but only when a callback is set.
        findViewById(R.id.play_back_text).setOnClickListener(v -> {
            if (null != mCallback) {
                mCallback.onAction(10, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Both replay buttons send action 11 and log the same labelled analytics event, but only
        // when a callback is set; the click is tracked either way.
        findViewById(2131298240).setOnClickListener(v -> {
            if (null != mCallback) {
                mCallback.onAction(11, new Bundle());
                EventTracker.trackEventWithLabel(v.getContext(),
                        "short_video_click_count", "短视频顶部播放倒计时重播按钮");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.frame_play_back_text).setOnClickListener(v -> {
            if (null != mCallback) {
                mCallback.onAction(11, new Bundle());
                EventTracker.trackEventWithLabel(v.getContext(),
                        "short_video_click_count", "短视频顶部播放倒计时重播按钮");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The close and back frames behave the same way: they press back on the hosting activity
        // when the context is an Activity, then track the click.
        closeFrame.setOnClickListener(v -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backFrame.setOnClickListener(v -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setBrightViews(String text) {
        super.setBrightViews(text);
        brightLabel.setText(text);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // Forwards the argument as given, so a null callback also reaches the completion view.
        if (null != completeView) {
            completeView.setMCallback(callback);
        }
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        sliderLabel.setText(text);
    }
}
