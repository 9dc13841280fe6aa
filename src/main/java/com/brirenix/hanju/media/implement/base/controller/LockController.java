/*
 * Builds a single text button whose label follows setLockState. A tap only sends command 16, so
 * the label changes only when setLockState is called with the new state, not on the tap itself.
 */
package com.brirenix.hanju.media.implement.base.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.controller.AbsLockController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The full-screen player's lock button: a tap locks or unlocks the controls (command 16); it shows
 * which state the player is in.
 */
public class LockController extends AbsLockController {

    private TextView lockButton;

    public LockController(Context context) {
        super(context);
    }

    public LockController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        lockButton = new TextView(getContext());
        lockButton.setGravity(Gravity.CENTER);
        lockButton.setTextColor(Color.WHITE);
        lockButton.setBackgroundColor(0x99000000);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        lockButton.setPadding(pad, pad, pad, pad);
        lockButton.setOnClickListener(v -> {
            if (mCallback != null) {
                // No arguments are sent, so deciding between locking and unlocking is left to
                // whatever handles command 16.
                mCallback.onCommand(16, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(lockButton);
        // Starts in the unlocked state so the button has a label before any state arrives.
        setLockState(false);
    }

    @Override
    public void setLockState(boolean locked) {
        super.setLockState(locked);
        // setLockState can be called before initViews has created the button, and then only the
        // base class records the state.
        if (lockButton != null) {
            // A locked player shows the unlock label, and an unlocked one shows the lock label.
            lockButton.setText(locked ? "解锁" : "锁屏");
        }
    }

    @Override
    public void init(VideoInfo videoInfo) {
    }
}
