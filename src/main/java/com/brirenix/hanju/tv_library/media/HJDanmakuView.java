/*
 * A danmaku (scrolling comment) view that keeps the library DanmakuView's drawing but takes no
 * part in touch handling.
 */
package com.brirenix.hanju.tv_library.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 弹幕View
 *
 */
public class HJDanmakuView extends DanmakuView {


    public HJDanmakuView(Context context) {
        super(context);
    }

    public HJDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJDanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means even ACTION_DOWN is not consumed, so touches fall through to the
        // views underneath the overlay.
        return false; // 关闭弹幕触摸
    }
}
