/*
 * Builds the top bar for works playback. It inflates its layout, shows the title from the
 * VideoInfo passed to init, and handles clicks on back, title and settings. Back and title both
 * finish the host activity. When a callback is set, settings sends event 102 with a Bundle whose
 * "key" is "setting". Whenever the top controller is resized, the same left and right bounds are
 * applied to the inner container through ViewSizeHelper.
 */
package com.brirenix.hanju.media.implement.mv.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ViewSizeHelper;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Top controller for works.
 *
 */
public class WorksTopController extends AbsTopController implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout containerLayout;

    public WorksTopController(Context context) {
        super(context);
    }

    public WorksTopController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorksTopController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(VideoInfo videoInfo) {
        // Relies on initViews having assigned titleView beforehand.
        titleView.setText(videoInfo.title);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.player_works_top_controller, this);
        titleView = findViewById(R.id.works_top_title);
        containerLayout = findViewById(R.id.works_top_container);
        titleView.setOnClickListener(this);
        findViewById(R.id.works_top_back).setOnClickListener(this);
        findViewById(R.id.works_top_setting).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.works_top_back:
            case R.id.works_top_title:
                // Exit by back
                ((Activity) getContext()).finish();
                break;
            case R.id.works_top_setting:
                if (mCallback != null) {
                    Bundle extra = new Bundle();
                    extra.putString("key", "setting");
                    mCallback.onEvent(102, extra);
                }
                break;
        }
        // Every click is reported to analytics, including the one that finishes the activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void resizeTopController(int left, int right) {
        super.resizeTopController(left, right);
        ViewSizeHelper.INSTANCE.resize(containerLayout, left, right);
    }
}
