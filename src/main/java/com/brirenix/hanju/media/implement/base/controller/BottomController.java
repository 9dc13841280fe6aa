package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The full-screen bottom bar of the older player (KVideoView display mode 1): the portrait bar's
 * play/pause, progress and times, with the screen icon leaving full screen (command 15 with
 * "full" = false) instead of entering it, and the speed entry: it shows the speed playing ("倍速"
 * at the normal speed) and opens the speed panel (event 102 with key "play_speed").
 */
public class BottomController extends BottomControllerP {

    private TextView speedText;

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
    protected void initViews() {
        super.initViews();
        findViewById(R.id.fullscreenIcon_ImageView).setOnClickListener(v -> {
            if (mCallback != null) {
                Bundle args = new Bundle();
                args.putBoolean("full", false);
                mCallback.onCommand(15, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        speedText = new TextView(getContext());
        speedText.setGravity(Gravity.CENTER);
        speedText.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        speedText.setPadding(pad, 0, pad, 0);
        speedText.setOnClickListener(v -> {
            if (mCallback != null) {
                Bundle args = new Bundle();
                args.putString("key", "play_speed");
                mCallback.onEvent(102, args);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setSpeedPlayText(null);
        // before the screen icon, at the bar's end
        ViewGroup bar = (ViewGroup) findViewById(R.id.fullscreenIcon_ImageView).getParent();
        bar.addView(speedText, bar.getChildCount() - 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setSpeedPlayText(String speed) {
        super.setSpeedPlayText(speed);
        if (speedText != null) {
            speedText.setText(TextUtils.isEmpty(speed) ? getResources().getString(R.string.video_play_speed) : speed);
        }
    }
}
