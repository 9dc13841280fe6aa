/*
 * A danmaku settings panel. Four toggle rows block scrolling, top, bottom or colorful danmaku, and
 * five seek bars tune the maximum count, speed, alpha, stroke width and text size. initViews first
 * finds views and binds listeners, then loads the block flags from PrefsUtils and the bar
 * positions from DanmakuConfig and applies them. Toggles save and post a BusEventDanmakuSettings
 * at once. Seek bars only update their label while moving, and save and post when the touch ends.
 * The first event argument picks the setting: 0 to 3 for the block toggles, with 1 meaning
 * blocked, and 4 to 8 for the seek bar values.
 */
package com.brirenix.hanju.media.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.event.BusEventDanmakuSettings;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.media.controller.BaseDanmakuSettingsController;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * 弹幕设置页面-->设置弹幕样式，过滤类型等等
 */
public class DanmakuSettingsController extends BaseDanmakuSettingsController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Marker images, visible when that kind is blocked. INVISIBLE keeps their layout space when
     * unblocked.
     */
    private ImageView scrollBlockIv, topBlockIv, bottomBlockIv, colorfulBlockIv;
    private SeekBar maxSeekBar, speedSeekBar, alphaSeekBar, strokeSeekBar, sizeSeekBar;
    private TextView maxTv, speedTv, alphaTv, strokeTv, sizeTv;

    /**
     * Current block flags, flipped by row clicks and mirrored to the "danmaku_*_block"
     * preferences.
     */
    private boolean scrollBlock, topBlock, bottomBlock, colorfulBlock;
    /**
     * Current bar positions, updated on every change and saved through DanmakuConfig only when a
     * drag ends.
     */
    private int maxValue, speedValue, alphaValue, strokeValue, sizeValue;


    public DanmakuSettingsController(Context context) {
        super(context);
    }

    public DanmakuSettingsController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSettingsController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.video_danmaku_settings_controller;
    }

    @Override
    protected void initViews() {
        // getViews must run first, because bindListeners and the state code below use the fields
        // it fills.
        getViews();
        bindListeners();
        // With no stored value, nothing is blocked.
        scrollBlock = PrefsUtils.getBoolean("danmaku_scroll_block", false);
        topBlock = PrefsUtils.getBoolean("danmaku_top_block", false);
        bottomBlock = PrefsUtils.getBoolean("danmaku_bottom_block", false);
        colorfulBlock = PrefsUtils.getBoolean("danmaku_colorful_block", false);
        setScrollDanmakuBlock(scrollBlock);
        setTopDanmakuBlock(topBlock);
        setBottomDanmakuBlock(bottomBlock);
        setColorfulDanmakuBlock(colorfulBlock);
        maxValue = DanmakuConfig.getMaxProgress();
        speedValue = DanmakuConfig.getSpeedProgress();
        alphaValue = DanmakuConfig.getAlphaProgress();
        strokeValue = DanmakuConfig.getStrokeProgress();
        sizeValue = DanmakuConfig.getSizeProgress();
        // Labels are set directly because setProgress calls the listener only when the value
        // changes. If the stored value equals the bar's current position, onProgressChanged would
        // not refresh the label.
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
        scrollBlockIv = findViewById(R.id.danmaku_settings_scroll_disable_iv);
        topBlockIv = (ImageView) findViewById(R.id.danmaku_settings_top_disable_iv);
        bottomBlockIv = (ImageView) findViewById(R.id.danmaku_settings_bottom_disable_iv);
        colorfulBlockIv = (ImageView) findViewById(R.id.danmaku_settings_colorful_disable_iv);
        maxSeekBar = findViewById(R.id.danmaku_settings_max_seek_bar);
        speedSeekBar = (SeekBar) findViewById(R.id.danmaku_settings_speed_seek_bar);
        alphaSeekBar = (SeekBar) findViewById(R.id.danmaku_settings_alpha_seek_bar);
        strokeSeekBar = (SeekBar) findViewById(R.id.danmaku_settings_stroke_seek_bar);
        sizeSeekBar = (SeekBar) findViewById(R.id.danmaku_settings_size_seek_bar);
        maxTv = findViewById(R.id.danmaku_settings_max_tv);
        speedTv = (TextView) findViewById(R.id.danmaku_settings_speed_tv);
        alphaTv = (TextView) findViewById(R.id.danmaku_settings_alpha_tv);
        strokeTv = (TextView) findViewById(R.id.danmaku_settings_stroke_tv);
        sizeTv = (TextView) findViewById(R.id.danmaku_settings_size_tv);
    }

    private void bindListeners() {
        findViewById(R.id.danmaku_settings_scroll_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_top_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_bottom_rl).setOnClickListener(this);
        findViewById(R.id.danmaku_settings_colorful_rl).setOnClickListener(this);
        maxSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        strokeSeekBar.setOnSeekBarChangeListener(this);
        sizeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Each row flips its flag, updates its marker, saves it, then posts its code (0 scroll, 1
        // top, 2 bottom, 3 colorful) with 1 for blocked or 0 for shown.
        switch (v.getId()) {
            case R.id.danmaku_settings_scroll_rl:
                scrollBlock = !scrollBlock;
                setScrollDanmakuBlock(scrollBlock);
                PrefsUtils.putBoolean("danmaku_scroll_block", scrollBlock);
                EventBus.getDefault().post(new BusEventDanmakuSettings(0, scrollBlock ? 1 : 0));
                break;
            case R.id.danmaku_settings_top_rl:
                topBlock = !topBlock;
                setTopDanmakuBlock(topBlock);
                PrefsUtils.putBoolean("danmaku_top_block", topBlock);
                EventBus.getDefault().post(new BusEventDanmakuSettings(1, topBlock ? 1 : 0));
                break;
            case R.id.danmaku_settings_bottom_rl:
                bottomBlock = !bottomBlock;
                setBottomDanmakuBlock(bottomBlock);
                PrefsUtils.putBoolean("danmaku_bottom_block", bottomBlock);
                EventBus.getDefault().post(new BusEventDanmakuSettings(2, bottomBlock ? 1 : 0));
                break;
            case R.id.danmaku_settings_colorful_rl:
                colorfulBlock = !colorfulBlock;
                setColorfulDanmakuBlock(colorfulBlock);
                PrefsUtils.putBoolean("danmaku_colorful_block", colorfulBlock);
                EventBus.getDefault().post(new BusEventDanmakuSettings(3, colorfulBlock ? 1 : 0));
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
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each case rereads the bar, saves it, refreshes the label and posts one event, so a drag
        // produces a single event at its end.
        switch (seekBar.getId()) {
            case R.id.danmaku_settings_max_seek_bar:
                maxValue = seekBar.getProgress();
                DanmakuConfig.saveMaxProgress(maxValue);
                setMaxText(maxValue);
                // The ends of the bar are special and match setMaxText: 100 is posted as 0 for no
                // limit, 0 as -1 for automatic, and anything between as the count from toMaxCount.
                if (maxValue == 100) {// 不限
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, 0));
                } else if (maxValue == 0) {// 自动
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, -1));
                } else {
                    EventBus.getDefault().post(new BusEventDanmakuSettings(4, DanmakuConfig.toMaxCount(maxValue)));
                }
                break;
            case R.id.danmaku_settings_speed_seek_bar:
                speedValue = seekBar.getProgress();

                DanmakuConfig.saveSpeedProgress(speedValue);
                setSpeedText(speedValue);
                // Seconds become milliseconds with truncation, so 2.5 s is posted as 2500.
                int speed = (int) (DanmakuConfig.toSpeedSeconds(speedValue)*1000);
                EventBus.getDefault().post(new BusEventDanmakuSettings(5, speed));
                break;
            case R.id.danmaku_settings_alpha_seek_bar:
                alphaValue = seekBar.getProgress();
                DanmakuConfig.saveAlphaProgress(alphaValue);
                setAlphaText(alphaValue);
                // The percent is truncated to an int for the event.
                int alpha = (int) DanmakuConfig.toAlphaPercent(alphaValue);
                EventBus.getDefault().post(new BusEventDanmakuSettings(6, alpha));
                break;
            case R.id.danmaku_settings_stroke_seek_bar:
                strokeValue = seekBar.getProgress();
                DanmakuConfig.saveStrokeProgress(strokeValue);
                setStrokeText(strokeValue);
                float strokeWidth = DanmakuConfig.toStrokeWidth(strokeValue);
                // The width is posted times 100 to fit the int argument, so 1.5 px becomes 150.
                EventBus.getDefault().post(new BusEventDanmakuSettings(7, (int) (strokeWidth*100)));
                break;
            case R.id.danmaku_settings_size_seek_bar:
                sizeValue = seekBar.getProgress();
                DanmakuConfig.saveSizeProgress(sizeValue);
                setSizeText(sizeValue);
                float textSize = DanmakuConfig.toSizeScale(sizeValue);
                // Same scaling for size: a 1.5x scale is posted as 150.
                EventBus.getDefault().post(new BusEventDanmakuSettings(8, (int) (textSize*100)));
                break;
            default:
                break;
        }

    }

    private void setScrollDanmakuBlock(boolean block) {
        scrollBlockIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setTopDanmakuBlock(boolean block) {
        topBlockIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setBottomDanmakuBlock(boolean block) {
        bottomBlockIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    private void setColorfulDanmakuBlock(boolean block) {
        colorfulBlockIv.setVisibility(block ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Bar ends show the auto and unlimited labels. Other positions show the count from toMaxCount
     * followed by the unit string.
     */
    private void setMaxText(int max) {
        if (max == 0) {
            maxTv.setText(R.string.auto);
        } else if (max == 100) {
            maxTv.setText(R.string.unlimited);
        } else {
            String text = String.valueOf(DanmakuConfig.toMaxCount(max)) + getResources().getString(R.string.danmaku_unit);
            maxTv.setText(text);
        }
    }

    private void setSpeedText(int speed) {
        // Pattern "0.0" keeps one decimal, using the default locale's separator; 3.14 seconds
        // shows as "3.1".
        DecimalFormat df = new DecimalFormat("0.0");
        String text = df.format(DanmakuConfig.toSpeedSeconds(speed)) + getResources().getString(R.string.second);
        speedTv.setText(text);

    }

    private void setAlphaText(int alpha) {
        // The label uses the value from toAlphaPercent as given, without the int cast used for the
        // event.
        String text = String.valueOf(DanmakuConfig.toAlphaPercent(alpha)) + "%";
        alphaTv.setText(text);
    }

    private void setStrokeText(int stroke) {
        // Formats to one decimal with a "px" suffix, e.g. 1.5 shows "1.5px".
        String text = new DecimalFormat("0.0").format(DanmakuConfig.toStrokeWidth(stroke)) + "px";
        strokeTv.setText(text);
    }

    private void setSizeText(int size) {
        String text = new DecimalFormat("0.0").format(DanmakuConfig.toSizeScale(size)) + getResources().getString(R.string.times);
        sizeTv.setText(text);
    }
}
