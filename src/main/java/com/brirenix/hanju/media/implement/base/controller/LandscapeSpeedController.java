/*
 * Builds a right-aligned vertical column with one label per SPEEDS entry, each tagged with its
 * float. A tap marks that speed and then sends the host the commands to apply it and close the
 * panel. A call to setSpeed from outside only changes which label is marked and sends nothing.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenix.hanju.model.bean.carp.CarpPlacement;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.base.BaseController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The full-screen panel choosing the play speed (keyed "play_speed"): a tap on a speed sends
 * command 17 with "speed" and closes the panel (command 103). The chosen speed is marked.
 */
public class LandscapeSpeedController extends BaseController {

    /**
     * This order is the top-to-bottom order of the column. Each value is also stored as its item's
     * tag, which the click handler and markSpeed read back.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private LinearLayout speedList;
    private float speed = 1.0f;
    /** The reward ad placement that unlocks the fast speeds; ads are not part of this build. */
    private CarpPlacement carpPlacement;

    public LandscapeSpeedController(Context context) {
        super(context);
    }

    public LandscapeSpeedController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeSpeedController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        setBackgroundColor(0xE6000000);
        speedList = new LinearLayout(getContext());
        speedList.setOrientation(LinearLayout.VERTICAL);
        speedList.setGravity(Gravity.CENTER);
        for (float s : SPEEDS) {
            TextView item = new TextView(getContext());
            item.setText(s + "X");
            // The boxed Float tag is cast back in onSpeedClick and markSpeed. For example, 1.25f
            // shows as "1.25X".
            item.setTag(s);
            item.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            item.setPadding(pad * 3, pad, pad * 3, pad);
            item.setOnClickListener(v -> {
                onSpeedClick((Float) v.getTag());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            speedList.addView(item);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        addView(speedList, lp);
        markSpeed();
    }

    private void onSpeedClick(float s) {
        // The mark is set before any command is sent, so the panel shows the choice even when
        // mCallback is null, and in that case no command goes out.
        setSpeed(s);
        if (mCallback != null) {
            Bundle speedArgs = new Bundle();
            speedArgs.putFloat("speed", s);
            mCallback.onCommand(17, speedArgs);
            Bundle closeArgs = new Bundle();
            closeArgs.putString("key", "play_speed");
            // The speed command goes first and the close command second.
            mCallback.onCommand(103, closeArgs);
        }
    }

    /** Marks the speed now playing. */
    public void setSpeed(float speed) {
        this.speed = speed;
        markSpeed();
    }

    public float getSpeed() {
        return speed;
    }

    /** Back to the normal speed. */
    public void reset() {
        setSpeed(1.0f);
    }

    public void setCarpPlacement(CarpPlacement placement) {
        this.carpPlacement = placement;
    }

    private void markSpeed() {
        // setSpeed can run before initViews has built the list. The speed is still stored and gets
        // marked when initViews calls markSpeed.
        if (speedList == null) {
            return;
        }
        for (int i = 0; i < speedList.getChildCount(); i++) {
            TextView item = (TextView) speedList.getChildAt(i);
            // Floats are compared with a tolerance rather than ==. For example, a speed of 0.75f
            // marks only the 0.75X item.
            boolean chosen = Math.abs((Float) item.getTag() - speed) < 0.001f;
            item.setTextColor(chosen ? 0xFFE6A23C : Color.WHITE);
        }
    }

    /**
     * The panel takes nothing from the video info.
     */
    @Override
    public void init(VideoInfo videoInfo) {
    }
}
