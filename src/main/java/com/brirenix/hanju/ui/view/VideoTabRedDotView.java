package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The small red dot on a tab or entry that has something new; shown or hidden with its
 * visibility.
 */
public class VideoTabRedDotView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoTabRedDotView(Context context) {
        this(context, null);
    }

    public VideoTabRedDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTabRedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFFFF3B30);
    }

    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows the dot when the server reports news (remindUpdate == 1), hides it otherwise. */
    public void setRemindUpdate(int remindUpdate) {
        show(remindUpdate == 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
    }
}
