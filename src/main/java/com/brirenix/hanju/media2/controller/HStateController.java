/*
 * Drives the overlays of the full-screen player: a rotating loading icon with hint text, seek and
 * volume readouts, a slider label, an error panel with replay, and an end-of-play panel. Most
 * views come from its own layout in initViews. The end-panel views exist only after bindEndViews
 * hands them in, so that call must come before the end state is shown. setVideoInfo precomputes
 * the unit text used by the loading hint and the optional discussion link used by the end panel.
 * setStateViewVisible switches a single overlay by numeric code and tracks isEnd as it goes.
 */
package com.brirenix.hanju.media2.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.helper.SeriesViewDataHelper;
import com.brirenix.hanju.tv_library.media.LinkClickSpan;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.media.controller.BaseStateController;
import com.brirenix.tv.b.VideoInfo;

/**
 * 视频状态控制包括全屏模式下的一些反馈框
 * <ul>
 *     <li>缓冲框</li>
 *     <li>控制进度框</li>
 *     <li>控制调整音量框</li>
 * </ul>
 */
public class HStateController extends BaseStateController {
    private RelativeLayout seekLayout;
    private ImageView seekIcon;
    private TextView seekText;
    private LinearLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingHintText;
    private RelativeLayout soundLayout;
    private TextView soundText;
    private ImageView soundIcon;
    private TextView sliderText;
    private RelativeLayout errorLayout;
    private TextView errorInfoText;
    private TextView replayText;
    private RelativeLayout endLayout;
    private ImageView endIcon;
    private TextView endHintText;
    private TextView endText;

    /**
     * Set only by setVideoInfo when the series id is non-empty; setLoadingHintTV appends it after
     * the episode number.
     */
    private String unitText; // 单位字符串，用于loading界面

    /**
     * Prefix text plus a clickable discussion link, or null when no link should be shown. It is
     * read when the end panel (code 6) is made visible.
     */
    private Spannable completionText = null;

    public HStateController(Context context) {
        super(context);
    }

    public HStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.h_video_state_controller;
    }

    @Override
    protected void initViews() {
        seekLayout = findViewById(R.id.small_video_layout_seek_rl);
        seekText = findViewById(R.id.small_video_layout_seek_tv);
        seekIcon = findViewById(R.id.small_video_layout_seek_iv);

        loadingLayout = findViewById(R.id.small_video_layout_loading_rl);
        loadingIcon = findViewById(R.id.small_video_layout_loading_iv);
        loadingHintText = findViewById(R.id.small_video_layout_loading_hint_tv);

        soundLayout = findViewById(R.id.small_video_layout_sound_rl);
        soundText = findViewById(R.id.small_video_layout_sound_tv);
        soundIcon = findViewById(R.id.small_video_layout_sound_iv);
        sliderText = findViewById(R.id.small_video_layout_slider_tv);

        errorLayout = findViewById(R.id.small_video_layout_error_rl);
        errorInfoText = findViewById(R.id.small_video_layout_error_info_tv);
        replayText = findViewById(R.id.small_video_layout_replay_tv);

        findViewById(R.id.small_video_layout_replay_iv).setOnClickListener(new ReplayClickListener(this));
        findViewById(R.id.small_video_layout_error_back_rl).setOnClickListener(new ErrorBackClickListener(this));

        // The spin is started once here and never stopped; it keeps running whether or not the
        // loading layout is visible.
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingIcon.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    @Override
    protected void setStateViewVisible(int error, boolean show) {
        // Hidden overlays are made INVISIBLE rather than GONE, so they keep their place in the
        // layout.
        int visibility = show ? VISIBLE : INVISIBLE;
        switch (error) {
            case 1:
                errorLayout.setVisibility(visibility);
                break;
            case 4:
                seekLayout.setVisibility(visibility);
                break;
            case 0:
                loadingLayout.setVisibility(visibility);
                // Any change to the loading overlay, whether shown or hidden, clears the end flag;
                // only code 6 sets it.
                isEnd = false;
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case 2:
                soundLayout.setVisibility(visibility);
                break;
            case 6:
                endLayout.setVisibility(visibility);
                // With a link, the icon and plain hint give way to the link text; without one, the
                // icon and hint come back and the link text is hidden. endIcon may be null because
                // bindEndViews accepts a null icon.
                if (completionText != null && completionText.length() > 0) {
                    if (endIcon != null) endIcon.setVisibility(GONE);
                    endHintText.setVisibility(GONE);
                    endText.setVisibility(VISIBLE);
                    endText.setText(completionText);
                } else {
                    if (endIcon != null) endIcon.setVisibility(VISIBLE);
                    endHintText.setVisibility(VISIBLE);
                    endText.setVisibility(GONE);
                }
                isEnd = true;
                break;
            // Any other code is ignored.
            default:
        }
    }

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        // With an empty series id nothing changes, so the unit text and completion link from the
        // previous video are kept.
        if (!StringUtils.isEmpty(videoInfo.sid)) {
            // Category 2 or a serial number above 10000 selects video_unit2. For example, serial
            // 10002 in any category gets it, while serial 5 gets video_unit unless the category is
            // 2.
            int unitId = SeriesViewDataHelper.getCateBySid(videoInfo.sid) == 2 || videoInfo.currentSerialNo > 10000 ?
                    R.string.video_unit2 : R.string.video_unit;
            unitText = getResources().getString(unitId);

            // A play state of -1 is the only case that can set a completion link; any other state
            // clears it.
            if (videoInfo.playState == -1) {
                String link = videoInfo.discussText;
                if (StringUtils.isEmpty(link)) {
                    completionText = null;
                } else {
                    String completion = "播完啦，前往讨论区：";
                    completionText = new SpannableString(completion + link);
                    // The prefix is ten characters long, so with a three-character link the span
                    // covers offsets 10 to 13 and only the link part is clickable. The target URI
                    // carries the series id and page 2.
                    completionText.setSpan(new LinkClickSpan("hanju://seriesLink?series=" + videoInfo.sid + "&page=2", new SeriesLinkClickListener(this)), completion.length(),
                            completion.length() + link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                completionText = null;
            }
        }
    }

    @Override
    public void setSeekViews(boolean forward, String step) {
        super.setSeekViews(forward, step);
        seekIcon.setImageResource(forward ? R.mipmap.play_gesture_forward : R.mipmap.play_gesture_rewind);
        seekText.setText(step);
    }

    @Override
    public void setVolumeViews(boolean up, String series) {
        super.setVolumeViews(up, series);
        soundIcon.setImageResource(up ? R.mipmap.play_gesture_volume : R.mipmap.play_gesture_volume_no);
        soundText.setText(series);
    }

    @Override
    public void setSliderViews(String progress) {
        super.setSliderViews(progress);
        sliderText.setText(progress);
    }

    @Override
    public void setErrorViews(int code, String info) {
        super.setErrorViews(code, info);
        // Shows the error_code string followed by the numeric code, and puts the info text in the
        // replay label.
        String hint = getResources().getString(R.string.error_code) + code;
        errorInfoText.setText(hint);
        replayText.setText(info);
    }

    @Override
    public void setLoadingHintTV(int num) {
        super.setLoadingHintTV(num);
        String text;
        // A negative number means no episode is known, so the generic loading text is shown. For
        // example, 5 gives the playing_video_no text, then 5, then the unit.
        if (num < 0) {
            text = getResources().getString(R.string.loading);
        } else {
            text = getResources().getString(R.string.playing_video_no) + num + unitText;
        }
        loadingHintText.setText(text);
    }

    public void bindEndViews(View endLayout, ImageView endIcon,
                        TextView endHintText, TextView endText) {
        // The layout must be a RelativeLayout, or this cast throws ClassCastException.
        this.endLayout = (RelativeLayout) endLayout;
        this.endIcon = endIcon;
        this.endHintText = endHintText;
        this.endText = endText;
        // LinkMovementMethod lets taps on the clickable span in the completion text reach it.
        this.endText.setMovementMethod(LinkMovementMethod.getInstance());
        if (this.endIcon != null) {
            this.endIcon.setOnClickListener(new EndIconClickListener(this));
        }
    }

    private RotateAnimation getRotateAnimation() {
        // One full turn about the icon's centre each second, at constant speed, repeated without
        // end.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }
}
