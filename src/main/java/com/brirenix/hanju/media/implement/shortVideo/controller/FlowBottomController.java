/*
 * Implements the flow-state bottom bar: separate current and total time labels and a seek bar on a
 * 0-100000 scale. Its fullscreen button sends event 15 with full=true unless screen changes are
 * disabled. It has no play/pause button, and each time setter updates only its own label.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * A bottom controller with current and total time, seek bar and fullscreen button.
 */
public class FlowBottomController extends AbsBottomController {

    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar progressBar;
    private String currentTime = "00:00";
    private String totalTime = "00:00";

    public FlowBottomController(Context context) {
        super(context);
    }

    public FlowBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowBottomController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_bottom_flow, this);
        currentTimeText = findViewById(R.id.controller_bottom_flow_tv_current_time);
        totalTimeText = findViewById(R.id.controller_bottom_flow_tv_total_time);
        progressBar = findViewById(R.id.controller_bottom_flow_progressbar);
        // Percentages are scaled by 1000 against this max: 12.3 percent becomes 12300.
        progressBar.setMax(100000);
        setupSeekBar(progressBar);
        findViewById(R.id.controller_bottom_flow_fullscreen).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Requires an Activity context. When screen changes are disabled, a toast is shown
                // and nothing is sent.
                if (ScreenUtils.isScreenChangeDisabled((Activity) getContext())) {
                    ToastUtils2.show(R.string.cant_change_screen);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("full", true);
                    mCallback.onEvent(15, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setCurrentProgress(long currentPosition) {
        currentTime = TimeFormatter.format(currentPosition);
        // Only the current label changes here; the total label is written by setVideoLength alone.
        currentTimeText.setText(currentTime);
    }

    @Override
    public void setProgress(float progress) {
        // E.g. progress 50 gives 50 * 100000 / 100 = 50000.
        progressBar.setProgress((int)(progress * progressBar.getMax() / 100.0F));
    }

    @Override
    public void setSecondProgress(int percent) {
        // Buffered percent uses the same scale: 80 gives 80000.
        progressBar.setSecondaryProgress((int)(percent * progressBar.getMax() / 100.0F));
    }

    @Override
    public void setVideoLength(long videoLength) {
        totalTime = TimeFormatter.format(videoLength);
        totalTimeText.setText(totalTime);
    }
}
