package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The full-screen bottom bar of the older player (KVideoView display mode 1): the portrait bar's
 * play/pause, progress and times, with the screen icon leaving full screen (command 15 with
 * "full" = false) instead of entering it.
 */
public class BottomController extends BottomControllerP {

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
    }
}
