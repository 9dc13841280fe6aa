/*
 * Each call to showLike adds a new ImageView heart to this frame, animates it, and removes it when
 * the animation ends. Several hearts can therefore be on screen at once, and none stays behind
 * after its animation.
 */
package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirenix.hanju.R;

/**
 * Over a vertical full-screen video: each double tap (continuous tap) makes a heart rise and fade
 * where the finger was.
 */
public class VerticalFullScreenVideoContinuousLikeView extends FrameLayout {

    private static final int HEART_SIZE_DP = 80;
    private static final long DURATION_MS = 700;

    public VerticalFullScreenVideoContinuousLikeView(Context context) {
        super(context);
    }

    public VerticalFullScreenVideoContinuousLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A heart at the place of the touch (the middle without one). */
    public void showLike(MotionEvent event) {
        // Converts the heart size from 80 dp to pixels; at density 3 it is 240 px.
        int size = (int) (HEART_SIZE_DP * getResources().getDisplayMetrics().density);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_vertical_video_like_done);
        LayoutParams params = new LayoutParams(size, size);
        float x = event != null ? event.getX() : getWidth() / 2f;
        float y = event != null ? event.getY() : getHeight() / 2f;
        // The margins put the heart's centre on the touch point, clamped at 0. With size 240, a
        // touch at x=50 gives a left margin of 0 rather than -70.
        params.leftMargin = (int) Math.max(0, x - size / 2f);
        params.topMargin = (int) Math.max(0, y - size / 2f);
        addView(heart, params);
        // The heart rises by its own height while it fades to fully transparent over 700 ms.
        heart.animate().translationY(-size).alpha(0f).setDuration(DURATION_MS)
                .withEndAction(() -> {
                    // The heart is removed through whatever parent it has when the animation ends;
                    // if it has no parent by then, removal is skipped.
                    if (heart.getParent() instanceof ViewGroup) {
                        ((ViewGroup) heart.getParent()).removeView(heart);
                    }
                }).start();
    }
}
