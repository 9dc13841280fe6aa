/*
 * Clips a RelativeLayout's children to a rectangle whose corners can each be rounded separately.
 * Four corner radii are read once from XML attributes, and a missing attribute gives 0, which is a
 * square corner. On every draw a reused path is rebuilt at the current size and used to clip the
 * canvas before the children are drawn.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirenix.hanju.R;

public class RoundRelativeLayout extends RelativeLayout {

    private Path path;
    private float[] radii;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRelativeLayout, defStyle, 0);
        float leftRadii = typedArray.getDimension(R.styleable.RoundRelativeLayout_layout_topLeftRadius, 0);
        float rightRadii = typedArray.getDimension(R.styleable.RoundRelativeLayout_layout_topRightRadius, 0);
        float bottomLeft = typedArray.getDimension(R.styleable.RoundRelativeLayout_layout_bottomLeftRadius, 0);
        float bottomRight = typedArray.getDimension(R.styleable.RoundRelativeLayout_layout_bottomRightRadius, 0);
        // addRoundRect takes an x,y radius pair for each corner, clockwise from top-left:
        // top-left, top-right, bottom-right, bottom-left. That is why bottomRight comes before
        // bottomLeft here.
        this.radii = new float[]{leftRadii, leftRadii, rightRadii, rightRadii, bottomRight, bottomRight, bottomLeft, bottomLeft};
        typedArray.recycle();
        this.path = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilding the path on each pass keeps the clip matched to the view after a resize. The
        // layout's own background is drawn before dispatchDraw, so it is not clipped.
        this.path.reset();
        int width = this.getWidth();
        int height = this.getHeight();
        this.path.addRoundRect(new RectF(0f, 0f, width, height), this.radii, Path.Direction.CW);
        canvas.clipPath(this.path);
        super.dispatchDraw(canvas);
    }
}
