/*
 * Draws a stroked arc in ringColor and ringWidth, starting at the top (-90 degrees) and running
 * clockwise by sweepAngle degrees. onLayout builds the arc bounds, inset by half the ring width on
 * each side so the stroke stays inside the view. For example, a 100×100 view with ringWidth 10
 * gets bounds from 5,5 to 95,95. Because the bounds use ringWidth at layout time, setRingWidth has
 * to come before layout, and onDraw depends on onLayout having run.
 */
package com.brirenix.hanju.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class CircleCountDownView extends View {
    private int width;
    private int height;
    private int ringColor;
    private int ringWidth;
    private int countTime;
    private RectF arcBounds;
    private int sweepAngle;
    private ValueAnimator animator;

    public CircleCountDownView(Context context) {
        super(context);
    }

    public CircleCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCountDownView(Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    /**
     * Builds a linear 0-to-100 animator that runs once over countTime seconds; for example,
     * countTime 5 gives 5000 ms.
     */
    private void getValA() {
        animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(countTime * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on every draw, so ring color and width changes appear at the next
        // invalidate.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // The integer division rounds an odd ringWidth down; for example, 9 gives an inset of 4.
        arcBounds = new RectF(ringWidth / 2, ringWidth / 2,
                width - ringWidth / 2, height - ringWidth / 2);
    }

    public void setCallback(CountDownCallback callback) {
    }

    public interface CountDownCallback {
    }
}
