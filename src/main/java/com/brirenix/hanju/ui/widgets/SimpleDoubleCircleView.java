/*
 * Draws two white dots on opposite sides of the view's centre; startAnimations turns them one full
 * circle per second until cancelAnimation or detaching stops it.
 */
package com.brirenix.hanju.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A small loading mark: two dots circling the centre, opposite each other, while the animation
 * runs.
 */
public class SimpleDoubleCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public SimpleDoubleCircleView(Context context) {
        this(context, null);
    }

    public SimpleDoubleCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDoubleCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
    }

    public void startAnimations() {
        // Any running animator is cancelled first, so two never drive the angle at once.
        cancelAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear timing keeps the turning speed constant across each loop from 0 to 360 degrees.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats without end, so it is stopped here to keep it from redrawing a
        // detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The orbit radius is a quarter of the smaller side and each dot half of that, never under
        // 2 px: a 40 by 40 view gives r = 10 and dots of radius 5, at (30, 20) and (10, 20) when
        // the angle is 0.
        float r = Math.min(cx, cy) / 2f;
        float dot = Math.max(2f, r / 2f);
        double rad = Math.toRadians(angle);
        canvas.drawCircle(cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), dot, paint);
        // Mirroring the first dot through the centre keeps the second one 180 degrees away.
        canvas.drawCircle(cx - (float) (r * Math.cos(rad)), cy - (float) (r * Math.sin(rad)), dot, paint);
    }
}
