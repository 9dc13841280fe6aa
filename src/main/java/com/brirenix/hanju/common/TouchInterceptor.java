package com.brirenix.hanju.common;

import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.view.ControllerVideoView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps a tap on a danmaku from reaching the player below it (where it would pause the video):
 * interceptTouchEvent consumes a touch that lands on a danmaku of the danmaku view shown.
 */
public final class TouchInterceptor {

    public static final TouchInterceptor INSTANCE = new TouchInterceptor();

    /** the danmaku view shown over each bridge's video */
    private final Map<VideoBridge<?>, HJDanmakuView> mDanmakuViews = new WeakHashMap<>();

    private TouchInterceptor() {
    }

    /** Remembers the danmaku view over the bridge's video view. */
    public void attach(VideoBridge<?> bridge, HJDanmakuView danmakuView, View videoView) {
        if (bridge != null && danmakuView != null) {
            mDanmakuViews.put(bridge, danmakuView);
        }
    }

    /** true: the touch fell on a danmaku and is taken here. */
    public boolean interceptTouchEvent(VideoBridge<?> bridge, HJDanmakuView danmakuView, ControllerVideoView videoView,
                                       MotionEvent event) {
        HJDanmakuView view = danmakuView != null ? danmakuView : (bridge != null ? mDanmakuViews.get(bridge) : null);
        if (view == null || event == null || view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return false;
        }
        try {
            return view.getDanmakusAt(event) != null && !view.getDanmakusAt(event).isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
