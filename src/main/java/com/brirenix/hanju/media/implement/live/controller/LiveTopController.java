/*
 * Builds the live-stream top bar. It inflates its layout, shows the video title on init, and sends
 * clicks from four views through one onClick. Tapping back or the title closes the host activity.
 * The send button raises callback event 6, and the settings button raises event 102 with a Bundle
 * whose "key" entry is "setting". Callback events are skipped when no callback is set, and every
 * click is then passed to the analytics helper.
 */
package com.brirenix.hanju.media.implement.live.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Live top controller.
 *
 */
public class LiveTopController extends AbsTopController implements View.OnClickListener {

    private TextView titleView;
    
    public LiveTopController(Context context) {
        super(context);
    }

    public LiveTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // titleView is assigned in initViews, so this must run after the views exist, with a
        // non-null videoInfo.
        titleView.setText(videoInfo.title);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_live_top_controller, this);
        titleView = findViewById(R.id.simple_player_title);
        titleView.setOnClickListener(this);
        findViewById(R.id.simple_player_back).setOnClickListener(this);
        findViewById(R.id.simple_player_send).setOnClickListener(this);
        findViewById(R.id.simple_player_setting).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.simple_player_back:
            case R.id.simple_player_title:
                // Exit by back
                ((Activity) getContext()).finish();
                break;
            case R.id.simple_player_send:
                if (mCallback != null) {
                    mCallback.onEvent(6, null);
                }
                break;
            case R.id.simple_player_setting:
                if (mCallback != null) {
                    Bundle extra = new Bundle();
                    extra.putString("key", "setting");
                    mCallback.onEvent(102, extra);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
