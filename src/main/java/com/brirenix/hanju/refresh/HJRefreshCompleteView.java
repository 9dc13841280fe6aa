/*
 * Plays a one-shot completion animation: an arc grows to a full circle, then a check mark for
 * success or a cross for failure is drawn stroke by stroke, and finally the view hides itself and
 * notifies the callback. start resets the stroke state and begins drawing. Each onDraw call
 * advances progress and the line lengths by step, then schedules the next frame 6 ms later until
 * the second line passes maxLineIncrement. All geometry comes from the ptr_refresh_progress_size
 * dimension, which init reads once.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;

public class HJRefreshCompleteView extends AppCompatImageView {

    private Paint paint;
    private RectF rectF;
    float totalWidth;
    private int center;
    private int radius;

    /**
     * A value of -1 means idle: onDraw draws nothing until start sets it to 0.
     */
    private int progress = -1;

    //check 标记对应的两条线的起始终止x y坐标
    private int checkStartX;
    private int line1StartX, lineStartY, line1X = 0, line1Y = 0, line2X = 0, line2Y = 0, line2StartX;
    /**
     * Limits the cross strokes and ends the animation once line2X passes it; start sets it to
     * radius for success and to two fifths of the width for failure.
     */
    private int maxLineIncrement;

    private int step = 2;
    private int lineThick = 4;
    boolean secLineInited = false;

    private CompleteCallback mCallback;
    private Canvas mCanvas;
    private boolean mSuccess = true;

    public HJRefreshCompleteView(Context context) {
        super(context);
        init();
    }

    public HJRefreshCompleteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJRefreshCompleteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawCheckMark(Canvas canvas) {
        // With a width of 40: center is 20, radius 16 and radius/3 is 5, so the first stroke grows
        // 2, 4, 6 from x=12 and stops at 6.
        if (line1X < radius / 3) {
            line1X += step;
            line1Y += step;
        }

        canvas.drawLine(checkStartX, center, checkStartX + line1X, center + line1Y, paint);

        if (line1X >= radius / 3) {
            // The second stroke starts where the first one ended and then goes up and to the
            // right.
            if (!secLineInited) {
                line2X = line1X;
                line2Y = line1Y;
                secLineInited = true;
            }

            line2X += step;
            line2Y -= step;
            // The start is shifted left by half the line thickness so the two strokes overlap at
            // the joint.
            canvas.drawLine(checkStartX + line1X - lineThick / 2, center + line1Y, checkStartX + line2X, center + line2Y, paint);
        }
    }

    private void drawCrossMark(Canvas canvas) {
        if (line1X < maxLineIncrement) {
            line1X += step;
            line1Y += step;
        }

        // With a width of 40, the first cross stroke runs from (28,12) toward (12,28) and the
        // second from (12,12) toward (28,28), since line2StartX reuses lineStartY.
        canvas.drawLine(line1StartX, lineStartY, line1StartX - line1X, lineStartY + line1Y, paint);

        if (line1X >= maxLineIncrement) {
            line2X += step;
            line2Y += step;
            canvas.drawLine(line2StartX, lineStartY, line2StartX + line2X, lineStartY + line2Y, paint);
        }
    }

    private void init() {
        mCanvas = new Canvas();
        totalWidth = ResUtil.getDimension(R.dimen.ptr_refresh_progress_size);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorMain));
        paint.setStrokeWidth(lineThick);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        center = (int) (totalWidth / 2);
        radius = (int) (totalWidth / 2) - lineThick;

        checkStartX = (int) (center - totalWidth / 5);
        maxLineIncrement = (int) (2 * totalWidth / 5);
        line1StartX = (int) (center + totalWidth / 5);
        lineStartY = (int) (center - totalWidth / 5);
        line2StartX = lineStartY;

        rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress < 0) {
            return;
        }

        // Because the step is 2, progress reaches exactly 100 from 0 after 50 frames.
        if (progress < 100) {
            progress += step;
        }

        // The sweep is negative, so the arc grows counter-clockwise from 235 degrees; at a
        // progress of 50 it is -180 degrees.
        canvas.drawArc(rectF, 235, progress * -360 / 100, false, paint);

        if (progress >= 100) {
            if (mSuccess) {
                drawCheckMark(canvas);
            } else {
                drawCrossMark(canvas);
            }
        }

        // While the arc is still growing, line2X is 0, so the loop keeps going; for success with a
        // radius of 16 it ends when line2X reaches 18.
        if (line2X <= maxLineIncrement) {
            postInvalidateDelayed(6);
        } else {
            setVisibility(GONE);
            if (mCallback != null) {
                mCallback.complete();
            }
        }
    }

    public void setCallback(CompleteCallback callback) {
        mCallback = callback;
    }

    public void start(boolean success) {
        mSuccess = success;
        paint.setColor(getResources().getColor(success ? R.color.colorMain : R.color.colorRed));
        maxLineIncrement = success ? radius : (int) (2 * totalWidth / 5);

        progress = 0;

        //check 标记对应的两条线的起始终止x y坐标
        line2Y = 0;
        line2X = 0;
        line1Y = 0;
        line1X = 0;

        secLineInited = false;
        setVisibility(VISIBLE);
        // Drawing once into the off-screen canvas runs onDraw, which advances the first frame and
        // posts the delayed invalidate that drives the on-screen loop.
        draw(mCanvas);
    }

    public interface CompleteCallback {
        void complete();
    }

}
