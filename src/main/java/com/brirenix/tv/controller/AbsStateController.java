/*
 * Base class for a player's state overlay. It tracks an integer state, a buffering flag and a
 * resume flag, and subclasses draw through onStateChanged and the empty hint setters. setState
 * calls onStateChanged(old, false) and then (new, true), and forces state 0 when it lands on -1 or
 * 7 while buffering. A Handler loop polls the owner view's network speed every 500 ms, from
 * startSpeedUpdate until stopSpeedUpdate is called or the view is detached.
 */
package com.brirenix.tv.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.tv.R;
import com.brirenix.tv.controller.base.BaseController;

public abstract class AbsStateController extends BaseController{

    /**
     * -1 is the reset value; 1 counts as playing, 0 as idle, and 1 or 6 as active.
     */
    protected int state = -1;
    private boolean buffering = false;
    private boolean resumeFlag = false;
    /**
     * Bound to the Looper of the thread that builds the view, so the speed loop runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable speedRunnable = new Runnable() {
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            if (getOwnerControllerVideoView() != null
                    && getOwnerControllerVideoView().getVideoBridge() != null) {
                long flow = getOwnerControllerVideoView().getVideoBridge().getNetSpeed();
                // Below 512000, and not -1, the speed is shown in kb/s, e.g. 102400 gives
                // "100.0kb/s"; any other value shows the loading string.
                if(flow < 512000 && flow != -1) {
                    float kb = flow / 1024f;
                    String speedText = String.format("%.1f", kb) + "kb/s";
                    showSpeedText(speedText);
                } else {
                    showSpeedText(getResources().getString(R.string.loading));
                }
            }
            // Reschedules itself even when no owner view or bridge is set, so the loop stops only
            // through removeCallbacks.
            handler.postDelayed(speedRunnable, 500);
        }
    };

    public AbsStateController(Context context) {
        super(context);
    }

    public AbsStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startSpeedUpdate() {
        // Removing the callback first means a second start does not run two loops at once.
        handler.removeCallbacks(speedRunnable);
        handler.post(speedRunnable);
    }

    public void stopSpeedUpdate() {
        handler.removeCallbacks(speedRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(speedRunnable);
    }

    @Override
    protected int configInfoFlag() {
        return INIT_INFO_FLAG;
    }

    // 重置状态属性值
    public void resetStateIfLoading() {
        // States 2, 3 and 4 reset to -1; every other state is left as it is.
        if (state == 4 || state == 2 || state == 3) {
            setState(-1);
        }
    }

    public void resetStateIfEquals(int stateType) {
        if (state == stateType) {
            setState(-1);
        }
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public boolean isStatePlaying() {
        return state == 1;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean getResumeFlag() {
        return resumeFlag;
    }

    public void setState(int newState) {
        // onStateChanged fires only for a real change, but a same-state call still runs the
        // buffering and resume checks below.
        if (newState != state) {
            onStateChanged(state, false);
            state = newState;
            onStateChanged(state, true);
        }
        // While buffering, -1 or 7 becomes 0 through a recursive call, which fires onStateChanged
        // again. The recursion ends because 0 does not pass this test.
        if((state == -1 || state == 7) && buffering) {
            setState(0);
            return;
        }

        // Entering 0 clears resumeFlag and entering 6 sets it; other states keep the previous
        // value.
        if (state == 0) {
            resumeFlag = false;
        }
        if (state == 6) {
            resumeFlag = true;
        }
    }

    public boolean isActiveState() {
        return state == 6 || state == 1;
    }

    /**
     * 状态变化时回调此方法
     */
    protected abstract void onStateChanged(int state, boolean selected);

    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 状态 1，或未缓冲时的状态 0，不处理触摸事件
        if (state != 1 && (state != 0 || buffering)){
            // 状态 6 时消费触摸事件
            if(state == 6) {
                return true;
            }
            // In other states the event gets FrameLayout's default handling.
            return super.onTouchEvent(event);
        }
        // Not consumed, so the touch passes on to the views beneath.
        return false;
    }

    public void setVideoLength(long length) {

    }

    public void showHint(int icon, String hint) {

    }

    public void showSpeedText(String speedText) {

    }

    public void setHintWithType(String key, int hintType) {

    }

    public void setStatusHint(boolean isBad, String text) {

    }

    public void setErrorHint(boolean isBad, String text) {

    }

    public void setBrightViews(String text) {

    }

    public void setSliderViews(String name) {

    }

    public void setCenterPlay(boolean hide) {

    }

    public boolean isSeekHintDisabled() {
        return false;
    }

    public boolean isGestureBlocked() {
        return false;
    }

    public void showState(int stateType) {

    }

    public void hideState() {

    }

    public void setSeekViews(boolean forward, String positionText) {

    }

    public void setVolumeViews(boolean audible, String volumeText) {

    }

}
