/*
 * Builds the top bar of the portrait short-video player, with a back button, a series entry and a
 * cast button. initViews inflates the layout, hides the cast button, and also hides the series
 * entry in young mode. It then hands the back button to the base class and tells the base class
 * not to keep it always shown. In onClick, the series entry and cast button become callback
 * actions, and back finishes the hosting activity.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SeriesShortTopControllerP extends AbsTopController implements View.OnClickListener {

    private View airplayButton;
    private RelativeLayout seriesEntry;

    public SeriesShortTopControllerP(Context context) {
        super(context);
    }

    public SeriesShortTopControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesShortTopControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_series_short_top_controller_p, this);
        airplayButton = findViewById(R.id.cast_button);
        seriesEntry = findViewById(R.id.series_entry);
        airplayButton.setOnClickListener(this);
        seriesEntry.setOnClickListener(this);
        // The cast button gets a click listener but starts hidden.
        airplayButton.setVisibility(View.GONE);
        if (YoungModeHelper.isYoungMode()) {
            seriesEntry.setVisibility(View.GONE);
        }
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        super.setBackBtn(backBtn);
        super.setBackBtnAlwaysShow(false);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.series_entry:
                // Sends action -1 with a def of 1010 and the "series" control style; nothing is
                // sent when no callback is set.
                if (null != mCallback) {
                    Bundle extras = new Bundle();
                    extras.putInt("def", 1010);
                    extras.putString("extra_ctrl_style", "series");
                    mCallback.onAction(-1, extras);
                }
                break;
            case R.id.back_btn:
                // Assumes the context is an Activity. For the series activity, finishing happens
                // only when its backPressed returns true; any other activity is finished directly.
                Activity activity = (Activity) getContext();
                if (activity instanceof HanjuSeriesActivity) {
                    HanjuSeriesActivity seriesActivity = (HanjuSeriesActivity) activity;
                    if (seriesActivity.backPressed()) {
                        seriesActivity.finish();
                    }
                } else {
                    activity.finish();
                }
                break;
            case R.id.cast_button: {
                // Click on the airplay button.
                EventTracker.trackEvent(getContext(), "airplay_clicked");
                // Logs two analytics events before asking the callback for action 6 with no
                // extras.
                EventTracker.trackEventWithLabel(getContext(),
                        "series_top_play_airplay_click", "short_video");
                if (null != mCallback) {
                    mCallback.onAction(6, null);
                }
            }
            break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
