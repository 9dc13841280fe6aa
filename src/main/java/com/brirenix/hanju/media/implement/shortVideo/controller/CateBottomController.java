/*
 * Implements a bottom control bar that reports play/pause and fullscreen taps to the callback as
 * events 0 and 15. It shows progress on a 0-100000 seek bar with a combined current/total time
 * text. The parent feeds it through setProgress, setSecondProgress, setCurrentProgress and
 * setVideoLength. initViews must run first, since those methods use the views it finds.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
 * A bottom controller with play/pause button, time text, seek bar and fullscreen button.
 */
public class CateBottomController extends AbsBottomController {

    private ImageView playIcon;
    private TextView timeText;
    private SeekBar progressBar;
    /**
     * Both formatted halves are cached so either setter can rebuild the full time text without the
     * other value.
     */
    private String currentTime = "00:00";
    private String totalTime = "00:00";

    public CateBottomController(Context context) {
        super(context);
    }

    public CateBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateBottomController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSeekable(boolean seekable) {
        int icon = R.drawable.selector_controller_play_pause;
        if (!seekable) {
            icon = R.drawable.selector_controller_pause_play;
        }

        playIcon.setImageResource(icon);
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_bottom_cate, this);

        playIcon = findViewById(R.id.controller_bottom_cate_play);
        timeText = findViewById(R.id.controller_bottom_cate_time_text);
        progressBar = findViewById(R.id.controller_bottom_cate_progressbar);
        // A max of 100000 gives fine steps: 42.5 percent maps to 42500.
        progressBar.setMax(100000);
        setupSeekBar(progressBar);

        findViewById(R.id.controller_bottom_cate_pause_or_play).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCallback != null) {
                    // Play/pause is reported as event 0 with no bundle.
                    mCallback.onEvent(0, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.controller_bottom_cate_fullscreen).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cast requires an Activity context. When screen changes are disabled, a toast
                // is shown and no event is sent.
                if (ScreenUtils.isScreenChangeDisabled((Activity) getContext())) {
                    ToastUtils2.show(R.string.cant_change_screen);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    // The fullscreen request is event 15 carrying full=true.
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
        // Builds the combined text, e.g. 01:05/03:20; until setVideoLength runs, the total stays
        // 00:00.
        timeText.setText(currentTime + "/" + totalTime);
    }

    @Override
    public void setProgress(float progress) {
        // Converts a 0-100 percentage to the bar's scale: 25.5 * 100000 / 100 = 25500.
        progressBar.setProgress((int)(progress * progressBar.getMax() / 100.0F));
    }

    @Override
    public void setSecondProgress(int percent) {
        // Buffer percent is scaled the same way: 60 becomes 60000.
        progressBar.setSecondaryProgress((int)(percent * progressBar.getMax() / 100.0F));
    }

    @Override
    public void setVideoLength(long videoLength) {
        totalTime = TimeFormatter.format(videoLength);
        timeText.setText(currentTime + "/" + totalTime);
    }
}
