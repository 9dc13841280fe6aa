/*
 * The bottom bar of the video player: initViews inflates nothing itself but finds its views in the
 * layout from getLayoutRes, wires click and seek listeners, and loads the saved danmaku switch.
 * The player then pushes play state, times, progress and quality level in through the overridden
 * setters. Clicks go to the inherited callback, which may be null, so every forward is guarded.
 * The danmaku button also updates two preference keys and posts a BusEventShowDanmaku on the
 * default EventBus. The quality text keeps its level in its view tag, which getType and the type
 * click read back.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventShowDanmaku;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.media.TimeFormatter;
import com.brirenix.hanju.tv_library.media.controller.BaseBottomController;
import com.brirenix.hanju.tv_library.b.StringUtils;

import de.greenrobot.event.EventBus;

public class BottomController extends BaseBottomController implements View.OnClickListener {

    /**
     * Its icon shows the action a tap would take, and its clicks go to onCenterPlayClick.
     */
    private ImageView centerPlayImage;
    /**
     * 弹幕
     */
    private ImageView danmakuEnableImage;
    /**
     * Holds the danmaku switch state; it stays false until initViews loads the "danmaku_enable"
     * preference, then the button flips it.
     */
    private boolean danmakuEnabled = false;
    /**
     * 播放状态
     */
    private boolean playing = true;
    /**
     * 进度条
     */
    private SeekBar progressBar;
    /**
     * 清晰度
     */
    private TextView typeText;
    /**
     * Opens episode selection; the host shows or hides it through setSelectVisibility.
     */
    private TextView selectVideoText;
    /**
     * 当前进度
     */
    private TextView currentProgressText;
    /**
     * 视频总长度
     */
    private TextView videoLengthText;

    public BottomController(Context context) {
        super(context);
    }

    public BottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.video_bottom_controller;
    }

    @Override
    protected void initViews() {
        centerPlayImage = findViewById(R.id.small_video_layout_center_play_iv);
        centerPlayImage.setOnClickListener(this);
        danmakuEnableImage = findViewById(R.id.small_video_layout_danmaku_enable_iv);
        // If the preference was never written, danmaku starts enabled.
        danmakuEnabled = PrefsUtils.getBoolean("danmaku_enable",true);
        setDanmakuIV(danmakuEnabled);
        findViewById(R.id.small_video_layout_start_pause_rl).setOnClickListener(this);
        findViewById(R.id.small_video_layout_next_rl).setOnClickListener(this);
        typeText = findViewById(R.id.small_video_layout_video_type_tv);
        typeText.setOnClickListener(this);
        selectVideoText = findViewById(R.id.small_video_layout_select_video_tv);
        selectVideoText.setOnClickListener(this);
        progressBar = findViewById(R.id.small_video_layout_slider);
        currentProgressText = findViewById(R.id.small_video_layout_current_progress_tv);
        videoLengthText = findViewById(R.id.small_video_layout_video_length_tv);
        // setSplitTrack exists only from API 21, so older devices keep the default track drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setSplitTrack(false);
        }
        // 设置进度
        progressBar.setOnSeekBarChangeListener(new ProgressListener(this));

    }

    @Override
    public int getType() {
        // The tag is written only by setType for types 1 to 3, so this returns the last such type,
        // or 0 (no type) if none has been set yet.
        Object tag = typeText.getTag();
        return tag == null ? 0 : (int) tag;
    }

    @Override
    public void setLocalType(int type) {
        // The level shown here is display only: the text is disabled so it cannot be clicked, and
        // the tag is left alone, so getType keeps its earlier value. An unknown type still leaves
        // the view visible with empty text.
        typeText.setEnabled(false);
        typeText.setVisibility(View.VISIBLE);
        String typeString = getLevelName(type);
        typeText.setText(typeString);
    }

    @Override
    public void setPlaying(boolean playing) {
        // While playing, the pause icon is shown, and the reverse.
        int playRes = playing ? R.mipmap.video_pause : R.mipmap.video_play;
        centerPlayImage.setImageResource(playRes);
        // Stored so that a play/pause click can report the state as it was before the tap.
        this.playing = playing;
    }

    @Override
    public void setCurrentProgress(int currentTime) {
        String currentTimeString = TimeFormatter.format(currentTime);
        currentProgressText.setText(currentTimeString);
    }

    @Override
    public void setProgress(float progress) {
        // The fraction is truncated, so 42.9 becomes 42.
        progressBar.setProgress((int) progress);
    }

    @Override
    public void setSecondProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    @Override
    public void setType(int type) {
        String typeString = getLevelName(type);
        // An empty name means a type outside 1 to 3. In that case the text is hidden and disabled,
        // but the old tag stays, so getType still returns the last valid level.
        if (!StringUtils.isEmpty(typeString)) {
            typeText.setEnabled(true);
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(typeString);
            typeText.setTag(type);
        } else {
            typeText.setVisibility(View.GONE);
            typeText.setEnabled(false);
            typeText.setText(typeString);
        }
    }

    @Override
    public void setVideoLength(int videoLength) {
        String timeLengthString = TimeFormatter.format(videoLength);
        videoLengthText.setText(timeLengthString);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_video_layout_center_play_iv:
                if (callback != null) {
                    callback.onCenterPlayClick();
                }
                break;
            case R.id.small_video_layout_start_pause_rl:
                if (callback!=null){
                    // Only the current state is reported. The icon changes when the player calls
                    // setPlaying back.
                    callback.onPlayPauseClick(playing);
                }
                break;
            case R.id.small_video_layout_next_rl:
                // This row toggles danmaku. Each change is posted and reported even when it is not
                // saved.
                danmakuEnabled = !danmakuEnabled;
                setDanmakuIV(danmakuEnabled);
                if (!danmakuEnabled){
                    // Turning danmaku off is saved only on the third turn-off in a row without a
                    // turn-on between. The count goes 0 to 1, then 1 to 2, and only when it is
                    // already 2 is "danmaku_enable" written false. Turning it on resets the count
                    // to 0 and saves true. So after one or two offs, the next launch starts with
                    // danmaku on again.
                    int count = PrefsUtils.getInt("danmaku_off_count",0);
                    if (count>=2){
                        PrefsUtils.putBoolean("danmaku_enable",false);
                    }else {
                        count++;
                        PrefsUtils.putInt("danmaku_off_count",count);
                    }
                }else {
                    PrefsUtils.putInt("danmaku_off_count",0);
                    PrefsUtils.putBoolean("danmaku_enable",true);
                }
                EventBus.getDefault().post(new BusEventShowDanmaku(danmakuEnabled));
                if (callback != null) {
                    callback.onDanmakuToggle(danmakuEnabled);
                }
                break;
            case R.id.small_video_layout_video_type_tv:
                if (callback != null) {
                    // The text is enabled only by the setType branch that also sets the tag, so
                    // the tag holds a level from 1 to 3 here.
                    callback.onTypeClick((int) v.getTag());
                }
                break;
            case R.id.small_video_layout_select_video_tv:
                if(callback != null){
                    callback.onSelectVideoClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps 1, 2 and 3 to base, high and super high level strings. Any other value returns "",
     * which setType treats as no level.
     */
    private String getLevelName(int type) {
        String level = "";
        switch (type) {
            case 1:
                level = getResources().getString(R.string.base_level);
                break;
            case 2:
                level = getResources().getString(R.string.high_level);
                break;
            case 3:
                level = getResources().getString(R.string.super_high_level);
                break;
            default:
                break;
        }
        return level;
    }


    private void setDanmakuIV(boolean enable){
        if (enable){
            danmakuEnableImage.setImageResource(R.mipmap.bottom_danmaku_enable);
        }else{
            danmakuEnableImage.setImageResource(R.mipmap.bottom_danmaku_disable);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSelectVisibility(int visible){
        selectVideoText.setVisibility(visible);
    }
}
