/*
 * Screenshot overlay for the player. While shown, it sizes its capture area to the current video
 * view, sends paired callback events on show and hide, and lets the user pick a share target,
 * save, or hide the danmaku layer. show records whether the parent's danmaku view was visible; the
 * toggle changes it during the overlay and hide restores the recorded state. Every share or save
 * choice goes through performAction, which clicks the capture button programmatically before
 * sending its own event, so the capture event always comes first.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import master.flame.danmaku.ui.widget.DanmakuView;

public class VideoScreenshotController extends BaseController implements View.OnClickListener {

    /**
     * Kept from init only to pass to the stat reporter in performAction.
     */
    private VideoInfo mediaInfo;

    private RelativeLayout screenshotLayout;
    private ImageView screenshotButton;
    private DanmakuView danmakuView;
    private ImageView danmakuToggle;

    /**
     * Current toggle state, sent with each action; reset from the danmaku view's visibility on
     * each show.
     */
    private boolean danmakuEnabled = true;
    /**
     * Visibility of the danmaku view when the overlay opened, reapplied by hide so that toggling
     * here does not outlast the overlay.
     */
    private boolean danmakuWasShown;

    private ConfirmHelper confirmHelper;

    public VideoScreenshotController(@NonNull Context context) {
        super(context);
    }

    public VideoScreenshotController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScreenshotController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_screenshot, this);
        screenshotLayout = findViewById(R.id.screenshot_video_area_rl);
        screenshotButton = findViewById(R.id.screenshot_capture_iv);
        screenshotButton.setOnClickListener(this);
        findViewById(R.id.screenshot_share_0_tv).setOnClickListener(this);
        findViewById(R.id.screenshot_share_1_tv).setOnClickListener(this);
        findViewById(R.id.screenshot_share_3_tv).setOnClickListener(this);
        findViewById(R.id.screenshot_share_2_tv).setOnClickListener(this);
        findViewById(R.id.screenshot_share_4_tv).setOnClickListener(this);

        findViewById(R.id.screenshot_save_tv).setOnClickListener(this);

        danmakuToggle = findViewById(R.id.screenshot_danmaku_toggle_iv);
        danmakuToggle.setOnClickListener(this);
        confirmHelper = new ConfirmHelper(this);
    }

    @Override
    public void init(VideoInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void show() {
        super.show();
        if (mCallback != null) {
            resizeToVideo();
            Bundle asyncData = new Bundle();
            asyncData.putInt("priority", 50);
            mCallback.onEvent(18, asyncData);
            // Adjust danmaku
            danmakuView = (DanmakuView) findViewInParent(R.id.video_danmaku_view);
            if (danmakuView != null) {
                danmakuEnabled = danmakuView.isShown();
                danmakuWasShown = danmakuEnabled;
                danmakuToggle.setImageResource(danmakuEnabled ? R.mipmap.video_screenshot_danmaku_on : R.mipmap.video_screenshot_danmaku_off);
            }
        }
    }

    /**
     * Expects mCallback to be set, as show checks before calling. The callback returns {width,
     * height}. A 0 in either, for example {1920, 0}, leaves the area at its current size, while
     * {1920, 1080} sets it to 1920 by 1080.
     */
    public void resizeToVideo() {
        int[] videoViewSize = mCallback.getVideoViewWidthAndHeight();
        if (videoViewSize[0] != 0 && videoViewSize[1] != 0) {
            setScreenSize(videoViewSize[0], videoViewSize[1]);
        }
    }

    /**
     * Re-checks the zero case because this method is public and can be called directly. The values
     * are written into the capture area's existing layout params.
     */
    public void setScreenSize(int width, int height) {
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams lp = screenshotLayout.getLayoutParams();
            lp.width = width;
            lp.height = height;
            screenshotLayout.setLayoutParams(lp);
        }
    }

    @Override
    protected int configInfoFlag() {
        return 1;
    }

    @Override
    public void hide() {
        super.hide();
        if (mCallback != null) {
            Bundle asyncData = new Bundle();
            asyncData.putInt("priority", 50);
            mCallback.onEvent(19, asyncData);
            if (danmakuView != null) {
                if (danmakuWasShown) {
                    danmakuView.show();
                } else {
                    danmakuView.hide();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screenshot_capture_iv:
                // Sends event 103 with key "video_screenshot"; performAction also reaches this
                // branch through performClick.
                if (mCallback != null) {
                    Bundle msgData = new Bundle();
                    msgData.putString("key", "video_screenshot");
                    mCallback.onEvent(103, msgData);
                }
                break;
            case R.id.screenshot_share_0_tv:
                // Each button sends a fixed behavior code, and the codes do not follow id order:
                // R.id.screenshot_share_3_tv sends 3 and R.id.screenshot_share_2_tv sends 2.
                performAction(0);
                break;
            case R.id.screenshot_share_1_tv:
                performAction(1);
                break;
            case R.id.screenshot_share_3_tv:
                performAction(3);
                break;
            case R.id.screenshot_share_2_tv:
                performAction(2);
                break;
            case R.id.screenshot_share_4_tv:
                performAction(4);
                break;
            case R.id.screenshot_save_tv:
                // The confirm helper passes a boolean to this callback. False shows the
                // storage-permission toast and skips the save; true saves through
                // performAction(-1).
                confirmHelper.confirm(confirmed -> {
                    if (!confirmed) {
                        ToastUtils2.show(R.string.storage_permission_denied);
                    } else {
                        performAction(-1);
                    }
                });
                break;
            case R.id.screenshot_danmaku_toggle_iv:
                // Toggling needs the danmaku view found during show. The new state is applied to
                // the view and is also sent with later actions.
                if (danmakuView != null) {
                    danmakuEnabled = !danmakuEnabled;
                    if (danmakuEnabled) {
                        danmakuView.show();
                        danmakuToggle.setImageResource(R.mipmap.video_screenshot_danmaku_on);
                    } else {
                        danmakuView.hide();
                        danmakuToggle.setImageResource(R.mipmap.video_screenshot_danmaku_off);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Does nothing without a callback. Example: tapping the share button with code 3 first runs
     * the capture branch (event 103). It then sends event -1 with def 1014, behavior 3 and the
     * current danmaku flag, and reports a stat event for the current video.
     */
    private void performAction(int behavior) {
        if (mCallback != null) {
            screenshotButton.performClick();
            Bundle msgData = new Bundle();
            msgData.putInt("def", 1014);
            msgData.putInt("behavior", behavior);
            msgData.putBoolean("danmaku", danmakuEnabled);
            mCallback.onEvent(-1, msgData);

            VideoStatReporter.tracker.trackEvent(mediaInfo, "\u526a\u8f91", "\u622a\u56fe", new int[0]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
