/*
 * A bottom control bar with play/pause, a seek slider, time labels, a quality label, a
 * select-video button and a danmaku toggle. User taps and seeks become numbered action events on
 * the callback: 0 for the centre play icon, 8 for start/pause with "stop", 1 for a seek with
 * "point", 4 for a quality change with "level" and 5 for episode selection. The danmaku toggle is
 * handled here instead: it saves its state in PrefsUtils and posts a BusEventShowDanmaku on
 * EventBus. The player pushes state back through setPlaying, setProgress, setSecondProgress,
 * setCurrentProgress and setVideoLength, and bindData sets up the quality and select views for
 * each video.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventShowDanmaku;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.BaseController;

import de.greenrobot.event.EventBus;

public class BottomController extends BaseController  implements View.OnClickListener {
    
    protected ImageView playButton;

    private ImageView danmakuButton;

    private TextView selectVideoView;

    private TextView videoTypeView;

    /**
     * Loaded from the "danmaku_enable" pref in initViews, then flipped by taps on the next_rl
     * layout.
     */
    private boolean danmakuEnabled = false;
    
    protected SeekBar progressSlider;
    
    protected TextView currentProgressView;

    private TextView videoLengthView;
    
    private RelativeLayout nextLayout;

    /**
     * Starts true and is updated only by setPlaying; its value is sent as "stop" when start/pause
     * is tapped.
     */
    private boolean playing = true;
    
    public BottomController(Context context) {
        super(context);
    }

    public BottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected int getLayoutRes() {
        return R.layout.video_bottom_controller;
    }

    @Override
    protected void initViews() {
        
        playButton = findViewById(R.id.small_video_layout_center_play_iv);
        playButton.setOnClickListener(this);
        danmakuButton = findViewById(R.id.small_video_layout_danmaku_enable_iv);
        // Defaults to enabled when the pref was never written.
        danmakuEnabled = PrefsUtils.getBoolean("danmaku_enable", true);
        setDanmakuIV(danmakuEnabled);
        findViewById(R.id.small_video_layout_start_pause_rl).setOnClickListener(this);
        nextLayout = findViewById(R.id.small_video_layout_next_rl);
        nextLayout.setOnClickListener(this);
        videoTypeView = findViewById(R.id.small_video_layout_video_type_tv);
        videoTypeView.setOnClickListener(this);
        selectVideoView = findViewById(R.id.small_video_layout_select_video_tv);
        selectVideoView.setOnClickListener(this);
        progressSlider = findViewById(R.id.small_video_layout_slider);
        currentProgressView = findViewById(R.id.small_video_layout_current_progress_tv);
        videoLengthView = findViewById(R.id.small_video_layout_video_length_tv);
        // setSplitTrack exists only from API 21, so older devices keep their default track.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressSlider.setSplitTrack(false);
        }
        progressSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // These live as long as the listener, so point keeps the last value from a user drag.
            // If no user change has happened yet, it is still 0 when the touch ends.
            private int point;
            private int videoLength;
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek fires only when the finger lifts, with whatever point the last user
                // move computed.
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("point", point);
                    callback.onActionEvent(1, bundle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoLength = getPlayer().getVideoLength();
                    // Treats progress as a 0–100 percentage. For example, progress 25 with a
                    // length of 200000 gives 0.25 × 200000 = 50000. The double cast matters,
                    // because int division 25/100 would give 0.
                    point = (int) ((double) progress / 100
                            * videoLength);
                    // While dragging, only the time label follows the finger; the player is not
                    // asked to seek until release.
                    setCurrentProgress(point);
                }
            }
        });
    }
    
    @Override
    public void setPlaying(boolean playing) {
        // While playing, the button shows the pause icon, and the reverse when paused.
        int srcId = playing ? R.mipmap.video_pause : R.mipmap.video_play;
        playButton.setImageResource(srcId);
        this.playing = playing;
    }

    @Override
    public void setCurrentProgress(int currentProgress) {
        String progress = TimeFormatter.format(
                currentProgress);
        currentProgressView.setText(progress);
    }

    @Override
    public void setProgress(float progress) {
        // The fractional part of the float progress is dropped.
        progressSlider.setProgress((int) progress);
    }

    @Override
    public void setSecondProgress(int secondProgress) {
        progressSlider.setSecondaryProgress(secondProgress);
    }

    @Override
    public void setVideoLength(int videoLength) {
        String videoLengthVal = TimeFormatter.format(
                videoLength);
        videoLengthView.setText(videoLengthVal);
    }

    @Override
    public void bindData(VideoInfo videoInfo) {
        // levelName returns "" for any level other than 1, 2 or 3.
        String levelVal = levelName(videoInfo.level);
        // An unknown level hides and disables the label. A fixed level shows it but keeps it
        // disabled. Only a changeable level is enabled and gets its level stored as the tag that
        // onClick reads.
        if (StringUtils.isEmpty(levelVal)) {
            videoTypeView.setVisibility(View.GONE);
            videoTypeView.setEnabled(false);
            videoTypeView.setText(levelVal);
        } else if (videoInfo.levelFixed) {
            videoTypeView.setEnabled(false);
            videoTypeView.setVisibility(View.VISIBLE);
            videoTypeView.setText(levelVal);
        } else {
            videoTypeView.setEnabled(true);
            videoTypeView.setVisibility(View.VISIBLE);
            videoTypeView.setText(levelVal);
            videoTypeView.setTag(Integer.valueOf(videoInfo.level));
        }
        // videos must be non-null; when it is empty, there is nothing to pick, so the select
        // button is hidden.
        if (videoInfo.videos.length == 0) {
            selectVideoView.setVisibility(View.GONE);
        } else {
            selectVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.small_video_layout_center_play_iv:
            if (callback != null) {
                callback.onActionEvent(0, null);
            }
            break;
        case R.id.small_video_layout_start_pause_rl:
            if (callback != null) {
                Bundle bundle = new Bundle();
                // "stop" is true while playing, so a tap asks the player to pause; while paused,
                // it asks to resume.
                bundle.putBoolean("stop", playing);
                callback.onActionEvent(8, bundle);
            }
            break;
        case R.id.small_video_layout_next_rl:
            // A tap on the next_rl layout toggles danmaku and updates the icon at once.
            danmakuEnabled = !danmakuEnabled;
            setDanmakuIV(danmakuEnabled);
            if (!danmakuEnabled) {
                // Each "off" is counted. Starting from 0, the first two offs store 1 and then 2
                // and leave "danmaku_enable" true. The third off, which reads 2, writes
                // "danmaku_enable" false instead, so the next initViews starts with danmaku
                // disabled.
                int count = PrefsUtils.getInt("danmaku_off_count", 0);
                if(count>=2){
                    //关闭弹幕两次后, 取消弹幕开关选项
                    PrefsUtils.putBoolean("danmaku_enable", false);
                } else {
                    PrefsUtils.putInt("danmaku_off_count", ++count);
                }
            } else {
                // Turning danmaku on resets the off count and the stored flag.
                PrefsUtils.putInt("danmaku_off_count", 0);
                PrefsUtils.putBoolean("danmaku_enable", true);
            }
            // Posted on both on and off, so listeners learn the new state either way.
            EventBus.getDefault().post(new BusEventShowDanmaku(danmakuEnabled));
            break;
        case R.id.small_video_layout_video_type_tv:
            if (callback != null) {
                Bundle bundle = new Bundle();
                // The tag is set only when bindData enabled this label, so a tap here reads the
                // bound level.
                bundle.putInt("level", ((Integer) v.getTag()));
                callback.onActionEvent(4, bundle);
            }
            break;
        case R.id.small_video_layout_select_video_tv:
            if (callback != null) {
                callback.onActionEvent(5, null);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Maps 1, 2 and 3 to base, high and super-high names; any other value gives "".
     */
    private String levelName(int level) {
        String levelVal = "";
        switch (level) {
        case 1:
            levelVal = getResources().getString(R.string.base_level);
            break;
        case 2:
            levelVal = getResources().getString(R.string.high_level);
            break;
        case 3:
            levelVal = getResources().getString(R.string.super_high_level);
            break;
        default:
            break;
        }
        return levelVal;
    }
    
    /**
     * Swaps the icon only; it neither saves nor posts the state.
     */
    private void setDanmakuIV(boolean enable) {
        if(enable) {
            danmakuButton.setImageResource(R.mipmap.bottom_danmaku_enable);
        }else {
            danmakuButton.setImageResource(R.mipmap.bottom_danmaku_disable);
        }
    }

}
