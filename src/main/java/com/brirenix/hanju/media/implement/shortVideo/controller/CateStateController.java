/*
 * Shows playback overlays (a loading view, a hint panel, a slider text and an error panel) and
 * toggles each from the numeric state codes given to onStateChanged. Its three buttons report
 * events 10, 7 and 11 to the callback. While the state is 6 it swallows touches. initViews must
 * run before the other methods, which write to the views it finds.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.view.VideoLoadingView;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.click.FastClickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * A state controller with loading, hint, slider and error views.
 */
public class CateStateController extends AbsStateController {

    private RelativeLayout stateLayout;
    private TextView sliderText;
    private TextView hintText;
    private RelativeLayout errorLayout;
    private VideoLoadingView loadingView;

    public CateStateController(Context context) {
        super(context);
    }

    public CateStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CateStateController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void showHint(int errorCode, String errorMsg) {
        super.showHint(errorCode, errorMsg);
        // Without error detail enabled, only the generic server error text is shown. Otherwise the
        // text is errorMsg, then the error_code label, then the code; e.g. message Timeout and
        // code 404 give Timeout, the label, then 404.
        String msg = "";
        if (!FastClickUtils.shouldShowErrorDetail()) {
            msg = msg + getResources().getText(R.string.error_server);
        } else {
            msg = errorMsg + getResources().getText(R.string.error_code).toString() + errorCode;
        }
        hintText.setText(msg);
    }

    @Override
    protected void onStateChanged(int state, boolean visible) {
        // Hidden overlays use INVISIBLE and keep their layout space; codes other than 0, 1, 5 and
        // 6 change nothing.
        int visibility = visible ? VISIBLE : INVISIBLE;
        switch (state) {
            case 6:
                errorLayout.setVisibility(visibility);
                break;
            case 5:
                sliderText.setVisibility(visibility);
                break;
            case 1:
                stateLayout.setVisibility(visibility);
                break;
            case 0:
                // The loading view takes the flag itself rather than a visibility.
                loadingView.setLoading(visible);
                break;
        }
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.controller_state_cate,this);
        sliderText = findViewById(R.id.tv_slider);
        stateLayout = findViewById(R.id.rl_state_continue_play);
        hintText = findViewById(R.id.tv_network_type_hint);

        errorLayout = findViewById(R.id.rl_over_max_telephone);
        loadingView = findViewById(R.id.vlv_loading);
        // Each button sends an empty bundle: rl_switch_btn sends event 10, rl_full_screen_btn
        // event 7, rl_go_on_mobile_play event 11.
        findViewById(R.id.rl_switch_btn).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    mCallback.onEvent(10, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.rl_full_screen_btn).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    mCallback.onEvent(7, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.rl_go_on_mobile_play).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCallback != null) {
                    Bundle bundle = new Bundle();
                    mCallback.onEvent(11, bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches only in state 6, the code onStateChanged maps to the error layout, so
        // taps do not reach views beneath. In any other state it returns false and the touch
        // passes on.
        return state == 6;
    }

    @Override
    public void setSliderViews(String sliderText) {
        super.setSliderViews(sliderText);
        // Mirrors the slider text into the view after the parent has handled it.
        this.sliderText.setText(sliderText);
    }
}
