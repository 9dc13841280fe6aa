/*
 * Builds the bottom bar for works playback, with a play/pause toggle, a seek bar, and current-time
 * and duration labels. The player pushes state in through the overridden setters: percentages for
 * the main and buffered progress, and long values that TimeFormatter renders for the two labels.
 * onSeekRangeChanged hands the seek range to ViewSizeHelper to resize the controls row. Play/pause
 * taps go to the callback as event 0. All views are looked up in initViews, which must run before
 * any setter.
 */
package com.brirenix.hanju.media.implement.mv.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ViewSizeHelper;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Bottom controller for works.
 * 
 */
public class WorksBottomController extends AbsBottomController implements View.OnClickListener {

    private ImageView playPauseIcon;

    private SeekBar progressBar;

    private TextView currentTimeView;

    private TextView durationView;

    private LinearLayout controlsLayout;

    public WorksBottomController(Context context) {
        super(context);
    }

    public WorksBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorksBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSeekRangeChanged(int left, int right) {
        super.onSeekRangeChanged(left, right);
        // Runs after the parent's handling, so the controls row is resized with the same left and
        // right bounds.
        ViewSizeHelper.INSTANCE.resize(controlsLayout, left, right);
    }

    @Override
    public void setSeekable(boolean isSeekable) {
        int resId = isSeekable ? R.drawable.player_pause_icon : R.drawable.player_playing_icon;
        playPauseIcon.setImageResource(resId);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // Nothing
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_works_bottom_controller, this);
        findViewById(R.id.works_bottom_pause_layout).setOnClickListener(this);
        controlsLayout = findViewById(R.id.works_bottom_controller_panel);
        playPauseIcon = findViewById(R.id.works_bottom_pause_icon);
        currentTimeView = findViewById(R.id.works_bottom_current);
        durationView = findViewById(R.id.works_bottom_duration);
        progressBar = findViewById(R.id.works_bottom_seek);
        // With a max of 100000, a 0–100 percentage keeps three decimal places of precision on the
        // bar.
        progressBar.setMax(100000);
        setupSeekBar(progressBar);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.works_bottom_pause_layout) {
            if (mCallback != null) {
                mCallback.onEvent(0, null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setCurrentProgress(long progress) {
        currentTimeView.setText(TimeFormatter.format(progress));
    }

    @Override
    public void setProgress(float progress) {
        // Converts a 0–100 percentage to bar units, so 37.5 becomes 37.5 * 100000 / 100 = 37500.
        this.progressBar.setProgress((int)(progress * progressBar.getMax() / 100f));
    }

    @Override
    public void setSecondProgress(int progress) {
        // Buffered progress uses the same percentage scale: 42 gives 42 * 100000 / 100f = 42000.
        // For values up to 100 the int product stays far below overflow.
        progressBar.setSecondaryProgress((int)(progress * progressBar.getMax() / 100f));
    }

    @Override
    public void setVideoLength(long duration) {
        durationView.setText(TimeFormatter.format(duration));
    }
}
