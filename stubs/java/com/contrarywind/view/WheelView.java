// Stand-in for the Android-PickerView library's WheelView (the library is not served from Maven
// Central): a vertical wheel that draws the adapter's items around the selected one, lets the
// user drag it item by item (or tap an item above or below the middle) and reports the item it
// stops on to the OnItemSelectedListener, as the library does after a scroll.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Keeps one selected index and a drag offset in pixels, and onDraw spaces the items one itemHeight
 * (text size times line spacing) apart, shifted by that offset. When the finger lifts, the offset
 * is rounded to whole items: with 50 px items, a 70 px upward drag gives steps = -round(-1.4) = 1,
 * so the selection moves to the next item. The library keeps scrolling with momentum after a fling
 * and animates to the nearest item. This stub has no fling and no animation: the wheel jumps
 * straight to the rounded item on release.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float textSizePx;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();

    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        applyPaints();
    }

    private void applyPaints() {
        centerPaint.setTextSize(textSizePx);
        outPaint.setTextSize(textSizePx);
        centerPaint.setColor(textColorCenter);
        outPaint.setColor(textColorOut);
        dividerPaint.setColor(dividerColor);
    }

    public final void setTextSize(float size) {
        if (size > 0.0f) {
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics());
            applyPaints();
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        applyPaints();
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        applyPaints();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        applyPaints();
        invalidate();
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier != 0) {
            lineSpacingMultiplier = multiplier;
            requestLayout();
        }
    }

    public final void setTypeface(Typeface font) {
        centerPaint.setTypeface(font);
        outPaint.setTypeface(font);
        invalidate();
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    /** Selects an item without calling the listener, as the library does. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = clamp(currentItem);
        dragOffset = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = count();
        if (count == 0) {
            return Math.max(0, index);
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        return textSizePx * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        int count = count();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = clamp(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float y = centerY + i * itemHeight + dragOffset;
            Paint paint = i == 0 && Math.abs(dragOffset) < itemHeight / 2 ? centerPaint : outPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float itemHeight = itemHeight();
                int steps;
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    // a tap: the item under the finger comes to the middle
                    steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    steps = -Math.round(dragOffset / itemHeight);
                }
                dragOffset = 0;
                int old = currentItem;
                currentItem = clamp(currentItem + steps);
                invalidate();
                if (onItemSelectedListener != null && (old != currentItem || steps != 0)) {
                    final int selected = currentItem;
                    post(() -> onItemSelectedListener.onItemSelected(selected));
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
