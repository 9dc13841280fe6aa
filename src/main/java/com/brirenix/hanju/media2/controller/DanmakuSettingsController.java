/*
 * A settings panel for danmaku display, with five block toggles (gift, scroll, top, bottom,
 * colourful), five index sliders (maximum count, speed, alpha, stroke, size) and sliders for
 * volume and brightness. initViews reads the stored state from PrefsUtils and DanmakuConfig, then
 * draws the block marks, labels and slider positions. A toggle tap saves its state at once and
 * posts an event. The danmaku sliders relabel live while dragged, but save to DanmakuConfig and
 * post a BusEventDanmakuSettings only when the drag ends. Block types use event codes 0–3 and
 * values use 4–8. Volume and brightness skip the event bus and go to the callback as actions 15
 * and 16 on every user move.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventDanmakuSettings;
import com.brirenix.hanju.event.BusEventShowGift;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.tv.b.VideoInfo;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 *弹幕设定界面
 * 
 */
public class DanmakuSettingsController extends SettingsController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The five danmaku sliders hold index positions that DanmakuConfig turns into real values; the
     * volume and brightness sliders hold raw levels.
     */
    private SeekBar maxSeekBar;
    private SeekBar speedSeekBar;
    private SeekBar alphaSeekBar;
    private SeekBar strokeSeekBar;
    private SeekBar sizeSeekBar;
    private SeekBar volumeSeekBar;
    private SeekBar brightSeekBar;

    private TextView maxText;
    private TextView speedText;
    private TextView alphaText;
    private TextView strokeText;
    private TextView sizeText;

    private ImageView giftDisableIv;
    private ImageView scrollDisableIv;
    private ImageView topDisableIv;
    private ImageView bottomDisableIv;
    private ImageView colorfulDisableIv;

    /**
     * These mirror the slider positions. Each progress change updates them, but DanmakuConfig is
     * written only in onStopTrackingTouch.
     */
    private int maxValue;
    private int speedValue;
    private int alphaValue;
    private int strokeValue;
    private int sizeValue;

    /**
     * In-memory toggle state; each is shown by its disable icon being visible when true.
     */
    private boolean giftBlocked;
    private boolean scrollBlocked;
    private boolean topBlocked;
    private boolean bottomBlocked;
    private boolean colorfulBlocked;

    public DanmakuSettingsController(Context context) {
        super(context);
    }

    public DanmakuSettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSettingsController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_danmaku_settings_controller;
    }

    @Override
    protected void initViews() {
        // getViews must run before setupListeners and the setters below, since they all use the
        // fields it assigns.
        getViews();
        setupListeners();
        // The gift block is read straight from the "gift_block" pref; the other four come through
        // DanmakuConfig.
        giftBlocked = PrefsUtils.getBoolean("gift_block", false);
        scrollBlocked = DanmakuConfig.isScrollBlocked();
        topBlocked = DanmakuConfig.isTopBlocked();
        bottomBlocked = DanmakuConfig.isBottomBlocked();
        colorfulBlocked = DanmakuConfig.isColorfulBlocked();
        setGiftBlock(giftBlocked);
        setScrollDanmakuBlock(scrollBlocked);
        setTopDanmakuBlock(topBlocked);
        setBottomDanmakuBlock(bottomBlocked);
        setColorfulDanmakuBlock(colorfulBlocked);
        maxValue = DanmakuConfig.getMaxIndex();
        speedValue = DanmakuConfig.getSpeedIndex();
        alphaValue = DanmakuConfig.getAlphaIndex();
        strokeValue = DanmakuConfig.getStrokeIndex();
        sizeValue = DanmakuConfig.getSizeIndex();
        // Labels are set before positions. Listeners are already attached, so setProgress may call
        // onProgressChanged with the same index, which only redraws the same label and saves
        // nothing.
        setMaxText(maxValue);
        setSpeedText(speedValue);
        setAlphaText(alphaValue);
        setStrokeText(strokeValue);
        setSizeText(sizeValue);
        maxSeekBar.setProgress(maxValue);
        speedSeekBar.setProgress(speedValue);
        alphaSeekBar.setProgress(alphaValue);
        strokeSeekBar.setProgress(strokeValue);
        sizeSeekBar.setProgress(sizeValue);
    }

    private void getViews() {
        giftDisableIv = findViewById(R.id.gift_setting_disable_iv);
        scrollDisableIv = findViewById(R.id.danmaku_settings_scroll_disable_iv);
        topDisableIv = findViewById(R.id.danmaku_settings_top_disable_iv);
        bottomDisableIv = findViewById(R.id.danmaku_settings_bottom_disable_iv);
        colorfulDisableIv = findViewById(R.id.danmaku_settings_colorful_disable_iv);
        maxSeekBar = findViewById(R.id.danmaku_settings_max_seek_bar);
        speedSeekBar = findViewById(R.id.danmaku_settings_speed_seek_bar);
        alphaSeekBar = findViewById(R.id.danmaku_settings_alpha_seek_bar);
        strokeSeekBar = findViewById(R.id.danmaku_settings_stroke_seek_bar);
        sizeSeekBar = findViewById(R.id.danmaku_settings_size_seek_bar);
        volumeSeekBar = findViewById(R.id.common_settings_volume_seek_bar);
        brightSeekBar = findViewById(R.id.common_settings_bright_seek_bar);
        maxText = findViewById(R.id.danmaku_settings_max_tv);
        speedText = findViewById(R.id.danmaku_settings_speed_tv);
        alphaText = findViewById(R.id.danmaku_settings_alpha_tv);
        strokeText = findViewById(R.id.danmaku_settings_stroke_tv);
        sizeText = findViewById(R.id.danmaku_settings_size_tv);
    }

    private void setupListeners() {
        findViewById(R.id.gift_setting_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_scroll_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_top_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_bottom_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_colorful_rl).setOnClickListener(this);
        maxSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        strokeSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void showControls() {
        super.showControls();
    }

    /**
     * The panel shows global settings, so per-video data is ignored.
     */
    @Override
    public void bindData(VideoInfo videoInfo) {
        // NOOP
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gift_setting_rl:
            // The gift block lives in its own pref. Its event carries "show", the inverse of
            // blocked: blocking posts false.
            giftBlocked = !giftBlocked;
            setGiftBlock(giftBlocked);
            PrefsUtils.putBoolean("gift_block", giftBlocked);
            EventBus.getDefault().post(new BusEventShowGift(!giftBlocked));
            break;
        case R.id.danmaku_settings_scroll_rl:
            scrollBlocked = !scrollBlocked;
            setScrollDanmakuBlock(scrollBlocked);
            DanmakuConfig.setScrollBlocked(scrollBlocked);
            // Block toggles post code 0 scroll, 1 top, 2 bottom, 3 colourful, with a value of 1
            // for blocked and 0 for shown.
            EventBus.getDefault().post(new BusEventDanmakuSettings(0, scrollBlocked ?
                    1 : 0));
            break;
        case R.id.danmaku_settings_top_rl:
            topBlocked = !topBlocked;
            setTopDanmakuBlock(topBlocked);
            DanmakuConfig.setTopBlocked(topBlocked);
            EventBus.getDefault().post(new BusEventDanmakuSettings(1, topBlocked ?
                    1 : 0));
            break;
        case R.id.danmaku_settings_bottom_rl:
            bottomBlocked = !bottomBlocked;
            setBottomDanmakuBlock(bottomBlocked);
            DanmakuConfig.setBottomBlocked(bottomBlocked);
            EventBus.getDefault().post(new BusEventDanmakuSettings(2, bottomBlocked ?
                    1 : 0));
            break;
        case R.id.danmaku_settings_colorful_rl:
            colorfulBlocked = !colorfulBlocked;
            setColorfulDanmakuBlock(colorfulBlocked);
            DanmakuConfig.setColorfulBlocked(colorfulBlocked);
            EventBus.getDefault().post(new BusEventDanmakuSettings(3, colorfulBlocked ?
                    1 : 0));
            break;
        default:
            break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
        case R.id.danmaku_settings_max_seek_bar:
            maxValue = progress;
            setMaxText(maxValue);
            break;
        case R.id.danmaku_settings_speed_seek_bar:
            speedValue = progress;
            setSpeedText(speedValue);
            break;
        case R.id.danmaku_settings_alpha_seek_bar:
            alphaValue = progress;
            setAlphaText(alphaValue);
            break;
        case R.id.danmaku_settings_stroke_seek_bar:
            strokeValue = progress;
            setStrokeText(strokeValue);
            break;
        case R.id.danmaku_settings_size_seek_bar:
            sizeValue = progress;
            setSizeText(sizeValue);
            break;
        case R.id.common_settings_volume_seek_bar:
            if(callback == null || !fromUser) {
                return;
            }
            Bundle bundle = new Bundle();
            // Scales 0–100 to 0–1, so progress 50 sends 0.5f.
            bundle.putFloat("volume", progress/100f);
            callback.onActionEvent(15, bundle);
            break;
        case R.id.common_settings_bright_seek_bar:
            if(callback == null || !fromUser) {
                return;
            }
            // Brightness below 10 is never sent; dragging to 5 leaves the last sent level in
            // place.
            if(progress < 10) {
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putInt("bright", progress);
            callback.onActionEvent(16, bundle2);
            break;
        default:
            break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is re-read from the bar at release, and only now is it saved and broadcast.
        switch (seekBar.getId()) {
            case R.id.danmaku_settings_max_seek_bar :
                maxValue = seekBar.getProgress();
                DanmakuConfig.setMaxIndex(maxValue);
                setMaxText(maxValue);
                // The ends are special cases. Index 100, labelled unlimited, posts 0, and index 0,
                // labelled auto, posts -1. Any index in between posts
                // DanmakuConfig.getMaxCount(index).
                if (maxValue == 100) {
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, 0));
                } else if (maxValue == 0) {
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, -1));
                } else {
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, DanmakuConfig.getMaxCount(maxValue)));
                }
                break;
            case R.id.danmaku_settings_speed_seek_bar :
                speedValue = seekBar.getProgress();
                DanmakuConfig.setSpeedIndex(speedValue);
                setSpeedText(speedValue);
                // Seconds are sent as whole milliseconds, so 4.5 s posts 4500.
                EventBus.getDefault().post(new BusEventDanmakuSettings(5, (int)(DanmakuConfig.getScrollSeconds(speedValue) * 1000)));
                break;
            case R.id.danmaku_settings_alpha_seek_bar :
                alphaValue = seekBar.getProgress();
                DanmakuConfig.setAlphaIndex(alphaValue);
                setAlphaText(alphaValue);
                // The alpha value is cast to int before posting.
                EventBus.getDefault().post(new BusEventDanmakuSettings(6, (int) DanmakuConfig.getAlpha(alphaValue)));
                break;
            case R.id.danmaku_settings_stroke_seek_bar :
                strokeValue = seekBar.getProgress();
                DanmakuConfig.setStrokeIndex(strokeValue);
                setStrokeText(strokeValue);
                // The stroke width is sent ×100 as an int, so 1.5 px posts 150; the fraction
                // beyond two decimals is dropped.
                EventBus.getDefault().post(new BusEventDanmakuSettings(7, (int)(DanmakuConfig.getStrokeWidth(strokeValue) * 100)));
                break;
            case R.id.danmaku_settings_size_seek_bar :
                sizeValue = seekBar.getProgress();
                DanmakuConfig.setSizeIndex(sizeValue);
                setSizeText(sizeValue);
                // The size scale is sent ×100 as an int, so 1.2 times posts 120.
                EventBus.getDefault().post(new BusEventDanmakuSettings(8, (int)(DanmakuConfig.getSizeScale(sizeValue) * 100)));
                break;
            default :
                break;
        }
    }

    /**
     * A visible mark means blocked; INVISIBLE keeps the mark's space when shown.
     */
    private void setGiftBlock(boolean block) {
        giftDisableIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setScrollDanmakuBlock(boolean block) {
        scrollDisableIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTopDanmakuBlock(boolean block) {
        topDisableIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setBottomDanmakuBlock(boolean block) {
        bottomDisableIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setColorfulDanmakuBlock(boolean block) {
        colorfulDisableIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Index 0 shows "auto" and 100 shows "unlimited"; anything else shows the config count
     * followed by the unit string.
     */
    private void setMaxText(int index) {
        if (index == 0) {
            maxText.setText(R.string.auto);
        } else if (index == 100) {
            maxText.setText(R.string.unlimited);
        } else {
            String numberText = String.valueOf(DanmakuConfig.getMaxCount(index)) + getResources().getString(R.string.danmaku_unit);
            maxText.setText(numberText);
        }
    }

    private void setSpeedText(int index) {
        // Formats to one decimal with DecimalFormat's default half-even rounding, so 3.25 shows as
        // "3.2" followed by the seconds string.
        String time = new DecimalFormat("0.0").format(DanmakuConfig.getScrollSeconds(index)) + getResources().getString(R.string.second);
        speedText.setText(time);
    }

    private void setAlphaText(int index) {
        // Shows whatever getAlpha returns for the index, with a "%" added.
        String alphaText = String.valueOf(DanmakuConfig.getAlpha(index)) + "%";
        this.alphaText.setText(alphaText);
    }

    private void setStrokeText(int index) {
        // Stroke width is shown to one decimal with a "px" suffix.
        String strokeText = new DecimalFormat("0.0").format(DanmakuConfig.getStrokeWidth(index)) + "px";
        this.strokeText.setText(strokeText);
    }

    private void setSizeText(int index) {
        // The scale is shown to one decimal, followed by the "times" string.
        String sizeText = new DecimalFormat("0.0").format(DanmakuConfig.getSizeScale(index)) + getResources().getString(R.string.times);
        this.sizeText.setText(sizeText);
    }
    
    @Override
    public void setBrightness(int bright) {
        // fromUser is false here, so onProgressChanged sends no brightness action back.
        brightSeekBar.setProgress(bright);
    }
    
    @Override
    public void setVolume(float volume) {
        // Takes a 0–1 volume and truncates it to the 0–100 bar, so 0.37 sets 37.
        volumeSeekBar.setProgress((int)(volume*100));
    }

}
