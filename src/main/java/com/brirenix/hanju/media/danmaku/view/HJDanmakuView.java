/*
 * Danmaku view that plays only while both its surface and its window are available, tracking each
 * as its own flag set by suspendFor and resumeFor. Once the engine reports prepared, playback
 * starts on the UI thread unless the view has been released, and timer ticks reach a
 * PositionListener on that thread. It also hit-tests a touch against the visible danmaku and
 * records the Long keys of visible danmaku in the shared DanmakuCache.
 */
package com.brirenix.hanju.media.danmaku.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.DanmakuCache;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import master.flame.danmaku.ui.widget.DanmakuView;

public class HJDanmakuView extends DanmakuView {

    public interface PositionListener {
        void onTimeChanged(long position);
    }

    private boolean released = false;

    private boolean windowShown = true;
    /**
     * Starts false, so nothing resumes until resumeFor(true) reports the surface.
     */
    private boolean surfaceReady = false;
    private PositionListener timeCallback;

    public HJDanmakuView(Context context) {
        this(context, null);
    }

    public HJDanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reused for every item in a hit test instead of allocating a rect for each one.
     */
    private RectF tempRect;

    private void initView() {
        enableDanmakuDrawingCache(true);
        tempRect = new RectF();
    }

    public IDanmakus getDanmakusAt(final MotionEvent event) {
        final IDanmakus result = new Danmakus();
        final float touchX = event.getX();
        final float touchY = event.getY();
        IDanmakus danmakus = getCurrentVisibleDanmakus();
        if (danmakus != null && !danmakus.isEmpty()) {
            danmakus.forEach(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(BaseDanmaku danmaku) {
                    if (danmaku != null) {
                        // hit test against a box around the touch point
                        float boundExpend = danmaku.paintHeight / 3.0F;
                        // Reset for every item, because intersect overwrites tempRect with the
                        // overlap.
                        tempRect.set(danmaku.getLeft(), danmaku.getTop(), danmaku.getRight(), danmaku.getBottom());
                        boolean intersect = tempRect.intersect(touchX - boundExpend, touchY - boundExpend, touchX + boundExpend, touchY + boundExpend);
                        if (intersect) {
                            result.addItem(danmaku);
                        }
                    }
                    return 0;
                }
            });
        }
        return result;
    }

    /**
     * Replaces the shared cache with the obj keys of visible, unexpired danmaku whose bottom edge
     * is greater than time. A null or empty visible list leaves the cache as it was.
     */
    public void cacheDanmakusAfter(final float time) {
        IDanmakus danmakus = getCurrentVisibleDanmakus();
        if (danmakus != null && !danmakus.isEmpty()) {
            DanmakuCache.cache.clear();
            danmakus.forEach(new IDanmakus.DefaultConsumer<BaseDanmaku>() {
                @Override
                public int accept(BaseDanmaku danmaku) {
                    if (danmaku != null && danmaku.getBottom() > time && danmaku.obj != null && !danmaku.isTimeOut()) {
                        // obj must hold a Long here, or the cast throws.
                        DanmakuCache.cache.retain((Long) danmaku.obj);
                    }
                    return 0;
                }
            });
        }
    }

    public void loadDanmaku(String danmaku) {
        // The parser returns an empty list, so the view starts with no items, and the config is
        // built from the string. Playback begins in eventListener's prepared, which runs only once
        // setTimeCallback has installed it.
        prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, DanmakuConfig.create(danmaku));
    }

    public void suspendFor(boolean surface) {
        // Always pauses and clears one flag: surface true marks the surface gone, false marks the
        // window hidden.
        super.pause();
        if(surface){
            surfaceReady = false;
        }else{
            windowShown = false;
        }
    }

    public void resumeFor(boolean surface) {
        if(surface){
            surfaceReady = true;
        }else{
            windowShown = true;
        }
        // only resume when both the surface and the window allow it
        if(surfaceReady && windowShown){
            super.resume();
        }else {
            // For example, a surface restored while the window is hidden leaves surfaceReady true
            // and windowShown false, so the view stays paused.
            super.pause();
        }
    }


    @Override
    public void release() {
        super.release();
        // prepared checks this, so a callback posted late does not start a released view.
        released = true;
    }

    public void setTimeCallback(PositionListener listener){
        timeCallback = listener;
        // Installing eventListener here also turns on the automatic start when the view is
        // prepared.
        setCallback(eventListener);
    }

    private DrawHandler.Callback eventListener = new DrawHandler.Callback() {
        @Override
        public void updateTimer(DanmakuTimer o) {
            if(o != null) {
                // Copied before posting so the listener gets this tick's time, not a later one.
                final long time = o.currMillisecond;
                post(() -> {
                    if(timeCallback != null){
                        timeCallback.onTimeChanged(time);
                    }
                });
            }
        }

        @Override
        public void drawingFinished() {

        }

        @Override
        public void prepared() {
            post(() -> {
                if(released){
                    return;
                }
                start();
                show();
            });
        }

        @Override
        public void danmakuShown(BaseDanmaku danmaku) {

        }
    };

}
