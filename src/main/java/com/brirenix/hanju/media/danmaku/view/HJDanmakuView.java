package com.brirenix.hanju.media.danmaku.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirenix.hanju.media.danmaku.DanmakuCache;

import g.a.a.b.a.d_2;
import g.a.a.b.a.f_2;
import g.a.a.b.a.l_2;
import g.a.a.b.b.a_2;

import master.flame.danmaku.ui.widget.DanmakuView;

public class HJDanmakuView extends DanmakuView {

    public interface PositionListener {
        void onTimeChanged(long position);
    }

    private boolean released = false;

    private boolean windowShown = true;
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

    private RectF tempRect;

    private void initView() {
        a(true);
        // One rectangle is reused for every hit test. intersect overwrites it, so it is set again
        // for each item.
        tempRect = new RectF();
    }

    public l_2 getDanmakusAt(final MotionEvent event) {
        final l_2 result = new g.a.a.b.a.r.f_2();
        final float touchX = event.getX();
        final float touchY = event.getY();
        l_2 danmakus = getCurrentVisibleDanmakus();
        if (danmakus != null && !danmakus.isEmpty()) {
            danmakus.a(new l_2.c_2<d_2>() {
                @Override
                public int a(d_2 danmaku) {
                    if (danmaku != null) {
                        // hit test against a box around the touch point
                        float boundExpend = danmaku.q / 3.0F;
                        tempRect.set(danmaku.f(), danmaku.k(), danmaku.g(), danmaku.c());
                        boolean intersect = tempRect.intersect(touchX - boundExpend, touchY - boundExpend, touchX + boundExpend, touchY + boundExpend);
                        if (intersect) {
                            result.b(danmaku);
                        }
                    }
                    return 0;
                }
            });
        }
        return result;
    }

    public void cacheDanmakusAfter(final float time) {
        l_2 danmakus = getCurrentVisibleDanmakus();
        if (danmakus != null && !danmakus.isEmpty()) {
            // The cache is cleared only when items are visible. An empty list leaves the previous
            // cache as it was.
            DanmakuCache.cache.clear();
            danmakus.a(new l_2.c_2<d_2>() {
                @Override
                public int a(d_2 danmaku) {
                    if (danmaku != null && danmaku.c() > time && danmaku.f != null && !danmaku.n()) {
                        // f must hold a Long, or the cast throws ClassCastException.
                        DanmakuCache.cache.retain((Long) danmaku.f);
                    }
                    return 0;
                }
            });
        }
    }

    public void loadDanmaku(String danmaku) {
        a(new a_2() {
            @Override
            protected l_2 d() {
                return new g.a.a.b.a.r.f_2();
            }
        }, DanmakuConfig.create(danmaku));
    }

    /**
     * Pauses for either reason and records which one no longer allows playback.
     */
    public void suspendFor(boolean surface) {
        super.f();
        if(surface){
            surfaceReady = false;
        }else{
            windowShown = false;
        }
    }

    /**
     * Both flags must be true to resume. The surface starts not ready, so nothing resumes until
     * resumeFor(true) is called. If both the surface and the window were lost, restoring only one
     * keeps the view paused.
     */
    public void resumeFor(boolean surface) {
        if(surface){
            surfaceReady = true;
        }else{
            windowShown = true;
        }
        // only resume when both the surface and the window allow it
        if(surfaceReady && windowShown){
            super.n();
        }else {
            super.f();
        }
    }


    @Override
    public void k() {
        super.k();
        released = true;
    }

    public void setTimeCallback(PositionListener listener){
        timeCallback = listener;
        // The listener is installed on every call. A null listener still receives events, but they
        // are ignored.
        setCallback(eventListener);
    }

    private g.a.a.a.c_2.d_2 eventListener = new g.a.a.a.c_2.d_2() {
        @Override
        public void a(f_2 o) {
            if(o != null) {
                // The time is read before posting, so the callback gets the value from when the
                // event fired.
                final long time = o.a;
                post(() -> {
                    if(timeCallback != null){
                        timeCallback.onTimeChanged(time);
                    }
                });
            }
        }

        @Override
        public void d() {

        }

        @Override
        public void e() {
            post(() -> {
                // The view may be released before this posted block runs, so the flag is checked
                // here.
                if(released){
                    return;
                }
                o();
                j();
            });
        }

        @Override
        public void a(d_2 danmaku) {

        }
    };

}
