/*
 * Top bar of the player with a back button, a cast (airplay) icon and a control area. Their
 * visibility depends on three inputs: the pieces-mode flag read in init, the DLNA state passed to
 * hideInDLNA, and young mode. show and hide defer to the base class and then reapply these flags,
 * so a flag set after a show only takes effect on the next show or hide. Clicks go through onClick
 * to the player callback, to analytics, or to finishing the hosting activity.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.ui.activity.HanjuSeriesActivity;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopControllerP extends AbsTopController implements View.OnClickListener {

    private RelativeLayout controlLayout;

    /**
     * When true, show and hide also toggle the airplay icon; otherwise they leave it as hideInDLNA
     * or the layout set it.
     */
    private boolean videoPiecesMode;
    /**
     * Remembered from the last hideInDLNA call so that a later show keeps the airplay icon and the
     * control area invisible while casting.
     */
    private boolean dlnaHidden;
    private View airplayView;

    public TopControllerP(Context context) {
        super(context);
    }

    public TopControllerP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopControllerP(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void hide() {
        super.hide();
        if (videoPiecesMode) {
            airplayView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void hideInDLNA(boolean isDLNA) {
        super.hideInDLNA(isDLNA);
        dlnaHidden = isDLNA;
        if (dlnaHidden) {
            airplayView.setVisibility(View.INVISIBLE);
            controlLayout.setVisibility(View.INVISIBLE);
        } else {
            airplayView.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }
        if (YoungModeHelper.isYoungMode()) {
            controlLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void init(VideoInfo mediaInfo) {
        Bundle info = mediaInfo.extras;
        // A missing key reads as false and switches the flag off. The flag is set for every
        // video here.
        videoPiecesMode = info.getBoolean("extra_video_pieces", false);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_top_controller_p, this);

        airplayView = findViewById(R.id.player_top_p_airplay_iv);
        airplayView.setOnClickListener(this);
        controlLayout = findViewById(R.id.player_top_p_control_rl);
        controlLayout.setOnClickListener(this);
        View backBtn = findViewById(R.id.player_top_p_back_iv);
        backBtn.setOnClickListener(this);
        setBackBtn(backBtn);
        setBackBtnAlwaysShow(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every branch, including ids not listed, falls through to the Sensors Data click tracking
        // at the end.
        switch(view.getId()) {
            case R.id.player_top_p_airplay_iv:
                EventTracker.track(getContext(), "airplay_clicked");
                EventTracker.track(getContext(), "series_top_play_airplay_click", "series");
                if (mCallback != null) {
                    mCallback.onEvent(6, null);
                }
                break;
            case R.id.player_top_p_back_iv:
                // The cast assumes the view sits in an Activity context. For the series activity,
                // finish only runs when its backPressed returns true, so that screen can consume
                // the back press first.
                final Activity activity = (Activity) getContext();
                if (activity instanceof HanjuSeriesActivity) {
                    HanjuSeriesActivity seriesActivity = (HanjuSeriesActivity) activity;
                    if (seriesActivity.backPressed()) {
                        seriesActivity.finish();
                    }
                } else {
                    activity.finish();
                }
                break;
            case R.id.player_top_p_control_rl:
                // In TV mode the control area only shows a toast; otherwise callback event -1 is
                // sent with "def" set to 1010.
                if (ScreenUtils.isTvMode((Activity) getContext())) {
                    ToastUtils2.show(R.string.cant_change_screen);
                } else {
                    if (mCallback != null) {
                        Bundle msgData = new Bundle();
                        msgData.putInt("def", 1010);
                        mCallback.onEvent(-1, msgData);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void show() {
        super.show();
        // The pieces-mode reveal runs first so the DLNA check below can override it: with both
        // flags set, the icon ends up invisible.
        if (videoPiecesMode) {
            airplayView.setVisibility(VISIBLE);
        }
        if (dlnaHidden) {
            controlLayout.setVisibility(INVISIBLE);
            airplayView.setVisibility(View.INVISIBLE);
        }
    }

}
