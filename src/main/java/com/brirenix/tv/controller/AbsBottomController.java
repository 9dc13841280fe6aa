/*
 * Base class for bottom control bars. Subclasses override the empty setters for progress, length,
 * speed text and seekability, and call setupSeekBar to wire a SeekBar to the shared mCallback.
 * Seek gestures are reported as percentages with event codes 1 (progress moved by the user), 2
 * (touch started) and 3 (touch stopped). Its configInfoFlag makes BaseController run init only
 * when the source is ready, not during initial setup.
 */
package com.brirenix.tv.controller;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brirenix.tv.controller.base.BaseController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class AbsBottomController extends BaseController {

    public AbsBottomController(Context context) {
        super(context);
    }

    public AbsBottomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBottomController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int configInfoFlag() {
        // With only SOURCE_READY_FLAG set, updateInfoOnSourceReady calls init and updateInfoOnInit
        // does not.
        return SOURCE_READY_FLAG;
    }

    public void hideInDLNA(boolean hide) {

    }
    public void onSeekRangeChanged(int minProgress, int maxProgress) {

    }

    /**
     * 设置 SeekBar 的滑动进度回调，进度以百分比通知 mCallback
     */
    protected void setupSeekBar(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turns off the split track so no gap is drawn around the thumb; the method exists
            // only from Lollipop on.
            seekBar.setSplitTrack(false);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int seekMax = seekBar.getMax();
                // fromUser keeps progress that code sets from being reported as a seek, and
                // seekMax > 0 prevents a division by zero.
                if(mCallback != null && fromUser && seekMax > 0) {
                    Bundle extras = new Bundle();
                    // Gives the position as a percentage of the bar, e.g. progress 250 with max
                    // 1000 gives 25.0.
                    extras.putFloat("progress", progress*100f / seekMax);
                    mCallback.onControllerEvent(1, extras);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int seekMax = seekBar.getMax();
                if(mCallback != null && seekMax > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("progress", seekBar.getProgress()*100f / seekMax);
                    mCallback.onControllerEvent(2, bundle);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekMax = seekBar.getMax();
                if(mCallback != null && seekMax > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("progress", seekBar.getProgress()*100f / seekMax);
                    mCallback.onControllerEvent(3, bundle);
                }
                // Always reported to the Sensors Data SDK as a click on the SeekBar, whether or
                // not a callback event was sent.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    public void setCurrentProgress(long progress) {

    }

    public void setVideoLength(long videoLengthMilli) {

    }

    public void setSpeedPlayText(String speed) {

    }

    public void setProgress(float progress) {

    }

    public void setSecondProgress(int progress) {

    }

    public void setSeekable(boolean seekable) {

    }
}
