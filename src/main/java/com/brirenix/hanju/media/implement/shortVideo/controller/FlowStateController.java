/*
 * Overlay for the player that maps numbered state toggles onto its own panels and turns button
 * taps into numbered commands. The base class drives it: initViews inflates the layout and caches
 * the views, onStateChanged shows or hides one panel per state code, and the setter overrides copy
 * text and icons into views cached there. Each click sends a command through the inherited
 * mCallback only when one is set, then reports the click to Sensors Data tracking. Touches pass
 * through except in state 6, and init ignores the video data.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FlowStateController extends AbsStateController {

    private RelativeLayout flowPanel;
    private TextView flowText;
    private RelativeLayout retryPanel;
    private VideoLoadingView loadingView;
    private ImageView centerPlayIcon;
    private RelativeLayout completePanel;
    private TextView titleText;
    private ImageView stateIcon;
    private TextView stateText;

    public FlowStateController(Context context) {
        super(context);
    }

    public FlowStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo data) {

    }

    /**
     * Every findViewById result is cached here, so onStateChanged and the setters depend on this
     * having run first; an id absent from the layout leaves its field null.
     */
    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_state_flow, this);
        titleText = findViewById(R.id.ctrl_state_title);
        flowPanel = findViewById(R.id.ctrl_flow_panel);
        flowText = findViewById(R.id.ctrl_flow_continue_text);
        retryPanel = findViewById(R.id.ctrl_error_panel);
        loadingView = findViewById(R.id.ctrl_state_loading);
        centerPlayIcon = findViewById(R.id.ctrl_center_play_icon);
        completePanel = findViewById(R.id.ctrl_complete_panel);
        stateIcon = findViewById(R.id.ctrl_state_icon);
        stateText = findViewById(R.id.ctrl_state_text);

        // The three panel buttons send distinct command codes with an empty Bundle, while the
        // center icon below sends its code with a null Bundle, so a receiver has to handle both.
        findViewById(R.id.ctrl_flow_continue_button).setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onCommand(10, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.ctrl_error_replay_button).setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onCommand(7, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.ctrl_error_check_link_button).setOnClickListener(view -> {
            if (mCallback != null) {
                mCallback.onCommand(11, new Bundle());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        centerPlayIcon.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onCommand(0, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onStateChanged(int state, boolean status) {
        // INVISIBLE rather than GONE means a hidden panel still keeps its space in the layout.
        int visibility = status ? VISIBLE : INVISIBLE;
        switch (state) {
            // State 0 switches the loading view's own animation instead of its visibility; codes 2
            // and 3 and any other value fall to the default and change nothing here.
            case 0:
                loadingView.setLoading(status);
                break;
            case 1:
                flowPanel.setVisibility(visibility);
                break;
            case 4:
                completePanel.setVisibility(visibility);
                break;
            case 5:
                titleText.setVisibility(visibility);
                break;
            case 6:
                retryPanel.setVisibility(visibility);
                break;
            case 7:
                centerPlayIcon.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches are consumed only while the controller is in state 6
        return state == 6;
    }

    @Override
    public void setCenterPlay(boolean isPlay) {
        super.setCenterPlay(isPlay);
        // true shows the pause image and false the play image.
        int res = isPlay ? R.mipmap.video_center_pause : R.mipmap.video_center_play;
        centerPlayIcon.setImageResource(res);
    }

    @Override
    public void setSliderViews(String text) {
        super.setSliderViews(text);
        titleText.setText(text);
    }

    @Override
    public void showHint(int duration, String time) {
        super.showHint(duration, time);

        // With fast click enabled the hint is time, then the middle resource text, then duration:
        // time "00:15" with duration 5 gives "00:15" + middle text + "5". Otherwise only the plain
        // resource text is shown and both arguments go unused.
        String hint = "";
        if (FastClickUtils.isEnabled()) {
            hint = time + getResources().getText(R.string.video_flow_hint_middle).toString() + duration;
        } else {
            hint += getResources().getText(R.string.video_flow_hint_plain);
        }

        flowText.setText(hint);
    }

    @Override
    public void setStatusHint(boolean isGood, String text) {
        super.setStatusHint(isGood, text);
        // isGood picks the bright icon, otherwise the dark one; the text is set the same way in
        // both cases.
        stateIcon.setImageResource(isGood ? R.mipmap.series_state_p_status_bright
                : R.mipmap.series_state_p_status_dark);
        stateText.setText(text);
    }
}
