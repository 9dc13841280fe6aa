/*
 * Small player menu entry holding a capture button. Clicking it sends callback event 102 with key
 * "video_screenshot", unlike the event 103 sent by the screenshot overlay's own capture button.
 * init ignores the video info.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class VideoScreenshotMenuController extends BaseController {

    private ImageView screenshotButton;

    public VideoScreenshotMenuController(@NonNull Context context) {
        super(context);
    }

    public VideoScreenshotMenuController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScreenshotMenuController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_screenshot_menu, this);
        screenshotButton = findViewById(R.id.screenshot_menu_capture_iv);
        ImageView menuIcon = findViewById(R.id.screenshot_menu_icon_iv);

        // The listener calls mCallback without a null check, so the callback must be attached
        // before the button can be clicked.
        screenshotButton.setOnClickListener(view -> {
            Bundle msgData = new Bundle();
            msgData.putString("key", "video_screenshot");
            mCallback.onEvent(102, msgData);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void init(VideoInfo mediaInfo) {

    }

}
