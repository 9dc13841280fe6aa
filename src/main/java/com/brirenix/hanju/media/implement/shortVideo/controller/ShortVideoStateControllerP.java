/*
 * Drives the overlay layer of a short-video player. It inflates the controller layout, maps
 * numbered player states to the visibility of one view group each, and turns taps on its buttons
 * into numbered actions on the shared controller callback, sending analytics events for some of
 * them. initViews must run before the other methods, because every view field is looked up there
 * and stays null until then. init reads the current VideoInfo and sets the single-video and
 * segment-mode flags, which onStateChanged and onClick read later. The hint, status, error,
 * brightness, slider and center-play setters each call the base class first and then write the
 * same text or icon into this layout.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoCompleteViewP;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.BaseVideoView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortVideoStateControllerP extends AbsStateController implements View.OnClickListener {

    private RelativeLayout hintLayout;
    private ImageView coverImage;
    private ImageView centerPlayImage;
    private RelativeLayout overlayLayout;

    private RelativeLayout bottomLayout;
    private TextView statusText;
    private ImageView statusIcon;

    private TextView sliderText;
    private VideoLoadingView loadingView;
    private TextView brightText;

    private RelativeLayout replayLayout;
    private TextView volumeText;
    private ImageView volumeIcon;

    private RelativeLayout trailerLayout;
    private TextView tipText;

    private ImageView moreButton;

    /**
     * VideoInfo from the latest init call; onClick passes it to the stat reporter when the more
     * button is tapped, so it is null if init has not run yet.
     */
    private VideoInfo state2;
    /**
     * True only when the VideoInfo list index equals Integer.MAX_VALUE; it controls both the
     * visibility of the left button and whether that button does anything.
     */
    private boolean isSingleVideo = false;

    private FrameLayout youngModeLayout;

    private FrameLayout trialLayout;
    /**
     * Set in init when the extras carry a segment list and the transfer-done flag is false; it
     * picks which view shows when playback finishes.
     */
    private boolean inSegmentMode = false;

    private ShortVideoCompleteViewP completeView;

    public ShortVideoStateControllerP(Context context) {
        super(context);
    }

    public ShortVideoStateControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoStateControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showHint(int state, String remain) {
        super.showHint(state, remain);
        // When FastClickUtils.isTimeLimited() is true, the tip joins remain, a resource string and
        // the numeric state in that order; otherwise it holds only one fixed resource string.
        String tmp = "";
        if (FastClickUtils.isTimeLimited()) {
            tmp = remain + getResources().getText(2131689853) + state;
        } else {
            tmp += getResources().getText(2131690880);
        }
        tipText.setText(tmp);
    }

    @Override
    protected void onStateChanged(int state, boolean visible) {
        // Hidden views become INVISIBLE rather than GONE, so they keep their layout space; the
        // loading case instead passes the boolean straight to VideoLoadingView.
        final int setVisible = visible ? VISIBLE : INVISIBLE;
        switch (state) {
            case 2: // error / replay
                replayLayout.setVisibility(setVisible);
                break;
            case 5: // touch seek
                sliderText.setVisibility(setVisible);
                break;
            case 0: // loading
                loadingView.setLoading(visible);
                break;
            case 7: // lock
                hintLayout.setVisibility(setVisible);
                break;
            case 3: // video ui
                overlayLayout.setVisibility(setVisible);
                break;
            // Young mode takes priority, then the normal complete view when not in segment mode,
            // and the trial layout only in segment mode; exactly one of the three is toggled.
            case 6: // playback finished
                if (YoungModeHelper.isEnabled()) {
                    youngModeLayout.setVisibility(setVisible);
                } else if (!inSegmentMode){
                    completeView.setVisible(setVisible);
                } else {
                    trialLayout.setVisibility(setVisible);
                }
                break;
            case 4: // touch state
                bottomLayout.setVisibility(setVisible);
                break;
            case 1: // trailer
                trailerLayout.setVisibility(setVisible);
                break;
            default:
                break;
        }
    }

    @Override
    public void setStatusHint(boolean play, String hint) {
        super.setStatusHint(play, hint);
        statusIcon.setImageResource(play ? 2131558812 : 2131558813);
        statusText.setText(hint);
    }

    @Override
    public void setErrorHint(boolean error, String hint) {
        super.setErrorHint(error, hint);
        volumeIcon.setImageResource(error ? 2131558808 : 2131558809);
        volumeText.setText(hint);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init(VideoInfo vi) {
        state2 = vi;
        isSingleVideo = vi.listIndex == Integer.MAX_VALUE;
        // Both keys are read from vi.extras, so extras must be present; a segment list together
        // with extra_tran_done set to true leaves segment mode off.
        inSegmentMode = null != vi.extras.getStringArray("extra_qxk_segment_list") && !vi.extras.getBoolean("extra_tran_done");
        coverImage.setImageResource(2131559021);
        // The left button is shown only for a single video, which matches the isSingleVideo check
        // in onClick.
        findViewById(R.id.leftRes).setVisibility(isSingleVideo ? VISIBLE : GONE);
        int cur = vi.nextIndex;
        // Only the sign of nextIndex matters: nextIndex -1 gives 0 and hides the right button
        // (INVISIBLE, so it keeps its space), while 0 or 3 give 1 and show it.
        int next = cur < 0 ? 0 : 1;
        findViewById(R.id.rightRes).setVisibility(next == 0 ? INVISIBLE : VISIBLE);

        // The complete view's view model is bound only when an owning video view exists; otherwise
        // it stays unbound.
        BaseVideoView videoView = getOwnerControllerVideoView();
        if (null != videoView) {
            completeView.initViewModel(videoView.getLifecycleOwner());
        }
    }

    @Override
    protected void initViews() {
        // Inflates into this view itself, so every findViewById below searches the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(2131493512, this);
        hintLayout = findViewById(R.id.layout_hint);
        coverImage = findViewById(R.id.splashImage);
        centerPlayImage = findViewById(R.id.centerButton);
        bottomLayout = findViewById(R.id.bottomLayout);
        statusText = findViewById(R.id.status);
        statusIcon = findViewById(R.id.statusImage);
        sliderText = findViewById(R.id.sliderText);
        loadingView = findViewById(R.id.loading);
        overlayLayout = findViewById(R.id.overlayLayout);
        brightText = findViewById(R.id.dialog_text);
        replayLayout = findViewById(R.id.replayLayout);
        volumeText = findViewById(R.id.volume);
        volumeIcon = findViewById(R.id.volumeIcon);
        trailerLayout = findViewById(R.id.trailerLayout);
        tipText = findViewById(R.id.hourTips);
        moreButton = findViewById(R.id.openMoreCtrl);
        youngModeLayout = findViewById(R.id.small_container);
        trialLayout = findViewById(R.id.try_see_layout);
        completeView = findViewById(R.id.complete_view);

        // All nine buttons share the single onClick below, which tells them apart by view id.
        centerPlayImage.setOnClickListener(this);
        findViewById(R.id.leftRes).setOnClickListener(this);
        findViewById(R.id.rightRes).setOnClickListener(this);
        findViewById(R.id.openMoreCtrl).setOnClickListener(this);
        findViewById(R.id.openDetailPlayBtn).setOnClickListener(this);
        findViewById(R.id.play_btn).setOnClickListener(this);
        findViewById(R.id.start_second_play).setOnClickListener(this::onClick);
        findViewById(R.id.youngPlayButton).setOnClickListener(this::onClick);
        findViewById(R.id.youngBackButton).setOnClickListener(this::onClick);

        // Young mode is checked once, at inflation, so a later change of that mode does not show
        // or hide the more button again.
        if (YoungModeHelper.isEnabled()) {
            moreButton.setVisibility(GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a callback no action is sent, but the click is still tracked before the early
        // return.
        if (mCallback == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.start_second_play:
            // Both buttons act like the system back key on the host activity, and do nothing when
            // the context is not an Activity.
            case R.id.youngBackButton: {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).onBackPressed();
                }
                break;
            }
            case R.id.leftRes:
                // A tap on the previous button is ignored unless the video is a single one, even
                // if the button is visible.
                if (isSingleVideo) {
                    mCallback.onAction(5, new Bundle());
                    EventTracker.onEvent(v.getContext(), "short_video_click_count", "短视频顶部播放上一个");
                }
                break;
            case R.id.rightRes:
                mCallback.onAction(4, new Bundle());
                EventTracker.onEvent(v.getContext(), "short_video_click_count", "短视频顶部播放下一个");
                break;
            case R.id.centerButton:
                mCallback.onAction(0, new Bundle());
                break;
            case R.id.openDetailPlayBtn:
                mCallback.onAction(10, new Bundle());
                break;
            case R.id.openMoreCtrl:
                // The more button sends action -1 with "def" 1012, the only action here that
                // carries data in its bundle.
                Bundle b = new Bundle();
                b.putInt("def", 1012);
                mCallback.onAction(-1, b);
                VideoStatReporter.INSTANCE.reportMoreClick(state2);
                break;
            case R.id.play_btn:
            case R.id.youngPlayButton:
                mCallback.onAction(11, new Bundle());
                EventTracker.onEvent(v.getContext(), "short_video_click_count", "短视频顶部播放倒计时重播按钮");
                break;
            default:
                break;
        }
        // Reached by every path except the early return, which tracks the click itself, so each
        // tap is tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setBrightViews(String hint) {
        super.setBrightViews(hint);
        brightText.setText(hint);
    }

    @Override
    public void setCallback(ControllerCallback callback) {
        super.setCallback(callback);
        // The null check covers a callback set before initViews has found the complete view; in
        // that case the complete view never receives this callback.
        if (null != completeView) {
            completeView.setMCallback(callback);
        }
    }

    @Override
    public void setCenterPlay(boolean play) {
        super.setCenterPlay(play);
        centerPlayImage.setImageResource(play ? 2131559023 : 2131559024);
    }

    @Override
    public void setSliderViews(String hint) {
        super.setSliderViews(hint);
        sliderText.setText(hint);
    }
}
