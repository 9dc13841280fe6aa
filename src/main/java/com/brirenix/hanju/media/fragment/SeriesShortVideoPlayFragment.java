package com.brirenix.hanju.media.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;
import com.brirenix.hanju.danmaku.DanmakuSettings;
import com.brirenix.hanju.media.fragment.listener.OperateDanmakuListener;
import com.brirenix.hanju.media.fragment.listener.VideoPlayListener;

/**
 * A short video (trailer, tidbit, segment) played in the header of a series screen: the short
 * video player ("shortVideo" or "gvid" arguments), which the screen can tell to go on playing
 * and to follow the device's rotation, and which tells the screen when it pauses.
 */
public class SeriesShortVideoPlayFragment extends ShortVideoPlayFragment implements OperateDanmakuListener {

    private VideoPlayListener videoPlayListener;
    private boolean orientationDetectorEnabled;

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    private VideoView videoView() {
        View root = getView();
        return root == null ? null : (VideoView) root.findViewById(R.id.short_video_view);
    }

    /** The series screen registers its portrait danmaku view under vertical_danmaku_view. */
    @Override
    protected int danmakuViewKey() {
        return R.id.vertical_danmaku_view;
    }

    /** The series page's 弹 switch (posted to DanmakuSettings) hides or shows the danmaku. */
    @Override
    protected void followDanmakuSwitch() {
        DanmakuSettings.Companion.getStateLiveData().observe(getViewLifecycleOwner(),
                state -> SeriesPlayFragment.showDanmaku(danmakuView(), state.isEnable()));
    }

    /** Goes on playing where the video was. */
    public void continuePlay() {
        VideoView view = videoView();
        if (view != null && !view.isPlaying()) {
            view.start();
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPause(false);
            }
        }
    }

    /** Whether the player may follow the device's rotation (only while the header is expanded). */
    public void enableOrientationDetector(boolean enable) {
        orientationDetectorEnabled = enable;
        Activity activity = getActivity();
        if (activity != null && !enable) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isOrientationDetectorEnabled() {
        return orientationDetectorEnabled;
    }

    /** The header is collapsing: the status bar stays see-through above the player. */
    public void showStatusBarWhenAppBarCollapsed() {
        if (getActivity() != null) {
            StatusBarHelper.resetStatusBar(getActivity().getWindow());
        }
    }

    @Override
    public void onPause() {
        boolean wasPlaying = isPlaying();
        super.onPause();
        if (wasPlaying && videoPlayListener != null) {
            videoPlayListener.onVideoPause(true);
        }
    }
}
