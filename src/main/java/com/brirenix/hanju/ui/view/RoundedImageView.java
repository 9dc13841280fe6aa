/*
 * Clips an ImageView's content to a rectangle whose corners can each be rounded separately. The
 * radii come from four XML attributes read once at construction, and an absent attribute gives 0.
 * Each onDraw rebuilds a reused path at the current size and clips the canvas before the image
 * itself draws.
 */
package com.brirenix.hanju.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirenix.hanju.R;

/**
 * 圆角矩形 ImageView
 */
public class RoundedImageView extends ImageView {

    private Path path;
    private float[] radii;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        float leftRadii = typedArray.getDimension(R.styleable.RoundedImageView_topLeftRadius, 0);
        float rightRadii = typedArray.getDimension(R.styleable.RoundedImageView_topRightRadius, 0);
        float bottomLeft = typedArray.getDimension(R.styleable.RoundedImageView_bottomLeftRadius, 0);
        float bottomRight = typedArray.getDimension(R.styleable.RoundedImageView_bottomRightRadius, 0);
        // The pairs follow the order that Path.addRoundRect expects: an x and a y radius for each
        // corner, clockwise from top-left and ending with bottom-left.
        this.radii = new float[]{leftRadii, leftRadii, rightRadii, rightRadii, bottomRight, bottomRight, bottomLeft, bottomLeft};
        this.path = new Path();
        typedArray.recycle();
    }

    /**
     * The lint suppression covers the RectF created on every draw.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        this.path.reset();
        int width = this.getWidth();
        int height = this.getHeight();
        this.path.addRoundRect(new RectF(0f, 0f, width, height), this.radii, Path.Direction.CW);
        // View draws the background before onDraw, so only the image is rounded and a background
        // stays square.
        canvas.clipPath(this.path);
        super.onDraw(canvas);
    }
}
