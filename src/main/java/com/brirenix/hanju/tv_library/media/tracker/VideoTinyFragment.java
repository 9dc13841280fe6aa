/*
 * Base fragment for a video player that is in one of three play styles kept in mCurrentStyle: 0
 * tiny, 1 full screen, 2 top. onActivityCreated reads the starting style and options from the
 * fragment arguments and hands the style to updateStyle, which stores it and runs the matching
 * empty hook for subclasses to override. Back presses, configuration changes and multi-window
 * changes check the style and either call the TinyPlayListener given to setTinyListener or call
 * switchOrientation. Several lifecycle callbacks also pass through to the analytics auto-track
 * helper.
 */
package com.brirenix.hanju.tv_library.media.tracker;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.common.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *  类名：VideoTinyFragment<br>
 *
 */

public class VideoTinyFragment extends Fragment {

    /**
     * Callbacks to the host, used to leave top or full-screen play, release tiny play and show or
     * hide the player window.
     */
    public interface TinyPlayListener {
        void exitTopPlay();
        void exitFullScreen();
        void releaseTinyPlay2();
        void switchWindow(boolean show);
    }
    protected TinyPlayListener mTinyListener;
    /**
     * 当前的播放风格：0 小屏播放，1 全屏播放，2 顶部播放<br>
     */
    protected int mCurrentStyle;

    /**
     * Replaced in onCreate by the orientation of the current configuration.
     */
    protected int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Pad全屏状态下，横屏的时候能否点击播放
     */
    protected boolean mPadScreenHorizontalClickPlay = false;

    /**将播放的状态和方向绑定*/
    protected boolean mBindOrientationAndPlayStyle = true;
    /**支持小屏播放 默认不支持 由arguments中的video_play_mode决定*/
    public boolean mSupportTinyPlay = false;

    /**
     * 处理回退键，返回是否消耗了回退键
     * @return true: 处理了回退键，相当于消费了回退键；false：没有消费
     */
    public boolean handleBackPressed() {
        // Tiny returns false so the back press goes on to the caller; full screen exits through
        // the listener on a tablet or through switchOrientation otherwise; top exits through the
        // listener. Full screen and top consume the press even when no listener is set.
        switch (mCurrentStyle) {
            case 0:
                return false;
            case 1:
                if (ScreenUtils.isTablet(getActivity()) ) {
                    if (mTinyListener != null) {
                        mTinyListener.exitFullScreen();
                    }
                } else {
                    switchOrientation();
                }
                return true;
            case 2:
                if (mTinyListener != null) {
                    mTinyListener.exitTopPlay();
                }
                return true;
            default:
                break;

        }
        return false;
    }

    /**处理音量键
     * 返回true表示该处理在`down`事件中消耗掉该事件*/
    public boolean handleVolumeKeyDown(int keyCode) {
        // The default consumes nothing; subclasses override to handle volume keys.
        return false;
    }
    
    
    /**
     * 处理音量键抬起事件*/
    public void handleVolumeKeyUp() {
    }
    
    /**
     * update mCurrentStyle info and correspond view.
     *
     * @param newStyle new style, should be 0 (tiny), 1 (fullscreen) or 2 (top).
     */
    public void updateStyle(int newStyle) {
        View contentView = getView();
        // Before the view exists the call is ignored and mCurrentStyle keeps its old value.
        if (contentView == null) {
            return;
        }
        mCurrentStyle = newStyle;

        // A style outside 0 to 2 is still stored, but no hook runs.
        switch (newStyle) {
            case 2:
                onTopPlay();
                break;
            case 1:
                onFullScreenPlay();
                break;
            case 0:
                onTinyPlay();
                break;
        }
    }

    protected void onTopPlay() {
    }

    protected void onFullScreenPlay() {
    }

    protected void onTinyPlay() {
    }

    protected void onFlexPlay(boolean reverse) {
    }

    /**是否需要在TINY播放时，unbind Video*/
    public boolean unbindWhenStyleIsTiny() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isTablet(getActivity()) && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && mCurrentStyle == 1) {
            // Rotating a tablet to portrait while full screen asks the host to show the window;
            // the listener is used without a null check here, so it must be set first.
            mTinyListener.switchWindow(true);
        }
    }

    protected void switchOrientation() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments bundle.
        mPadScreenHorizontalClickPlay = bundle.getBoolean("pad_screen_horizontal_click_play", false);
        //  video play mode
        int playMode = bundle.getInt(
                "video_play_mode", 2);
        // Tiny play is supported only when the starting mode is 0; a missing key gives mode 2, top
        // play.
        mSupportTinyPlay = playMode == 0;
        updateStyle(playMode);
    }

    /**
     * @return whether current is fullscreen
     */
    public boolean isFullScreen() {
        return mCurrentStyle == 1;
    }

    /**
     * @return whether current is tiny
     */
    public boolean isTiny() {
        return mCurrentStyle == 0;
    }

    public boolean isTop() {
        return mCurrentStyle == 2;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // On leaving multi-window mode the activity is set back to portrait.
        if (!isInMultiWindowMode && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 通知子类切换播放模式，仅在全屏时传递参数值
     */
    public void revertPlayMode(boolean always) {
        // Passes true only when always is true and the style is full screen; e.g.
        // revertPlayMode(true) in top style passes false.
        onFlexPlay(always && mCurrentStyle == 1);
    }

    public void releaseTinyPlay(){
        if(mTinyListener != null){
            mTinyListener.releaseTinyPlay2();
        }
    }

    protected void switchWindowInMultiMode() {
        if (mTinyListener != null) {
            // Tiny and top hide the window; full screen and any other value show it.
            if(mCurrentStyle == 0 || mCurrentStyle == 2){
                mTinyListener.switchWindow(false);
            }else{
                mTinyListener.switchWindow(true);
            }

        }
    }

    public void setTinyListener(TinyPlayListener tinyListener){
        mTinyListener = tinyListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is available here because onCreate runs after the fragment is attached.
        mOrientation = getContext().getResources().getConfiguration().orientation;
    }
}
