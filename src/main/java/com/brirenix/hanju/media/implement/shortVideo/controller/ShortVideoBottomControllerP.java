/*
 * Builds the bottom bar of the portrait short-video player, which shows the current position, the
 * total length and a fullscreen button. The base class passes progress and length in milliseconds,
 * and both are formatted into their labels with TimeFormatter. A fullscreen click asks the
 * callback for action 15, unless another view already occupies full screen.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ShortVideoBottomControllerP extends AbsBottomController implements View.OnClickListener {

    private TextView lengthText;
    private TextView currentTimeText;

    public ShortVideoBottomControllerP(Context context) {
        super(context);
    }

    public ShortVideoBottomControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoBottomControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_video_bottom_controller_p, this);
        findViewById(R.id.fullscreen_button).setOnClickListener(this);
        currentTimeText = findViewById(R.id.current_time_text);
        lengthText = findViewById(R.id.length_time_text);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen_button){
            // Casts the context to Activity. When full screen is already taken, a toast is shown,
            // the click is tracked and nothing reaches the callback.
            if (ScreenUtils.isFullScreenOccupied((Activity) getContext())){
                ToastUtils2.showToast(R.string.toast_other_is_full_screen);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (null != mCallback){
                // Action 15 carries full=true; without a callback the click is only tracked.
                Bundle extras = new Bundle();
                extras.putBoolean("full", true);
                mCallback.onAction(15, extras);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long millSec) {
        // The current position and the length go through the same formatter, so the two labels use
        // one format.
        String timeStr = TimeFormatter.formatTime(millSec);
        currentTimeText.setText(timeStr);
    }

    @Override
    public void setVideoLength(long millSec) {
        lengthText.setText(TimeFormatter.formatTime(millSec));
    }
}
