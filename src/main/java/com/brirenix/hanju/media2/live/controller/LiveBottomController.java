/*
 * Bottom bar for live playback, with a play/pause control, a progress slider and a
 * current-position label. The host pushes state in through updatePlayState and setCurrentProgress.
 * The only event sent back is a tap on the play/pause area, reported to the callback as event 0.
 */
package com.brirenix.hanju.media2.live.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.BaseController;

public class LiveBottomController extends BaseController implements View.OnClickListener {
    private ImageView pauseButton;
    private SeekBar   progressSlider;
    private TextView  currentProgressText;

    public LiveBottomController(Context context) {
        super(context);
    }

    public LiveBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveBottomController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_live_bottom_controller;
    }

    @Override
    protected void initViews() {
        // Only the surrounding layout listens for clicks; the image just shows the current icon.
        pauseButton = findViewById(R.id.live_video_layout_start_pause_iv);
        findViewById(R.id.live_video_layout_start_pause_rl).setOnClickListener(this);
        progressSlider = findViewById(R.id.live_video_layout_slider);
        // A disabled slider takes no touch input, so it cannot be dragged to seek.
        progressSlider.setEnabled(false);
        currentProgressText = findViewById(R.id.live_video_layout_current_progress_tv);
    }

    @Override
    public void onStateChanged(VideoInfo videoInfo) {
    }

    @Override
    public void updatePlayState(boolean isPlaying) {
        // The icon shows what a tap would do: the play icon while paused, the pause icon while
        // playing.
        int pauseRes = R.mipmap.video_bottom_play;
        if (isPlaying) {
            pauseRes = R.mipmap.video_bottom_pause;
        }
        pauseButton.setImageResource(pauseRes);
    }

    @Override
    public void setCurrentProgress(int curPos) {
        currentProgressText.setText(TimeFormatter.format(curPos));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_video_layout_start_pause_rl:
                // With no callback set, the tap does nothing.
                if (callback != null) {
                    callback.onControllerEvent(0, null);
                }
                break;

            default:
                break;
        }
    }

}
