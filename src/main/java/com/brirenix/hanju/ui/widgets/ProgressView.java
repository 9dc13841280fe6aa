/*
 * Draws a horizontal progress bar. A rounded background fills the view, and a rounded progress
 * rectangle starts at the left with a width of width * progress / max. When isGradientColor is
 * set, the progress paint gets a linear gradient from startColor to endColor that spans only the
 * filled part. Initial colours, the gradient flag and the starting progress come from XML
 * attributes. setProgress redraws, while the colour setters take effect on the next draw.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.brirenix.hanju.R;

public class ProgressView extends View {

    /**
     * Starts at 0 and is set only by setProgress, so nothing but the background is drawn until max
     * is positive.
     */
    private long max;
    private long progress;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int radiusX;
    private int radiusY;
    private Boolean isGradientColor;
    private int startColor;
    private int endColor;

    public ProgressView(Context context) {
        this(context,null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs){
        // The attributes are read once and the TypedArray is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        isGradientColor = typedArray.getBoolean(R.styleable.ProgressView_isGradientColor,false);
        startColor = typedArray.getColor(R.styleable.ProgressView_progressStartColor,Color.parseColor("#fde291"));
        endColor = typedArray.getColor(R.styleable.ProgressView_progressEndColor,Color.parseColor("#f3c959"));
        progress = typedArray.getInt(R.styleable.ProgressView_progress,0);
        typedArray.recycle();
        radiusX = 0;
        radiusY = 0;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xffc4c4c4);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        // Used as the plain progress colour; the gradient shader overrides it when enabled.
        progressPaint.setColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Replaces both paints without calling invalidate, so the change appears at the next draw.
     */
    public void setColors(int backgroundColor, int progressColor) {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    public void setColorsAndRadius(int backgroundColor,int progressColor,int radiusX,int radiusY){
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if(isGradientColor && max>0 && progress > 0){
            // The gradient ends where the fill ends, so the whole colour range is visible at any
            // progress. For example, width 400 with 25 of 100 gives an end x of 100.
            Shader mShader = new LinearGradient(0,0,width * progress / max,height,
                    startColor,endColor,
                    Shader.TileMode.CLAMP);
            progressPaint.setShader(mShader);
        } else {
            progressPaint.setShader(null);
        }
        // The background is always drawn first, so the progress rectangle paints over it.
        canvas.drawRoundRect(new RectF(0,0,width,height),radiusX,radiusY,backgroundPaint);
        if(max>0 && progress > 0){
            canvas.drawRoundRect(new RectF(0,0,width * progress / max,height),radiusX,radiusY,progressPaint);
        }
    }

    public void setmIsGradientColor(Boolean aBoolean) {
        isGradientColor = aBoolean;
    }
}
