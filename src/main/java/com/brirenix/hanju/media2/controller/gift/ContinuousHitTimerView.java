/*
 * Draws a ring countdown for combo sending and runs its timing: start() resets the elapsed count
 * and schedules a CountdownTask built on this view at a fixed rate on one Timer, and stop()
 * cancels that task, resets the count and reports through TimerCallback. onDraw uses totalProgress
 * minus elapsedCount to size the arc and print the number left, with geometry and paints taken
 * from onSizeChanged, so drawing relies on that having run first. Detaching cancels the Timer, and
 * a later start() builds a new one.
 */
package com.brirenix.hanju.media2.controller.gift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirenix.hanju.tv_library.util.DensityUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 连击倒计时控制view
 */
@SuppressLint("DrawAllocation")
public class ContinuousHitTimerView extends View {

    private int viewWidth;
    private int viewHeight;

    private int strokeWidth;    //圆弧画笔宽度
    private int centerX;        //圆心x
    private int centerY;        //圆心y
    private int outerRadius;    //圆外圈半径
    private int arcRadius;      //圆弧的半径

    private int progressColor = Color.argb(255, 241, 158, 194); //圆弧颜色
    private int circleColor = Color.argb(255, 255, 85, 150);//内圈颜色

    private Paint progressPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();

    int totalProgress = 30; //总进度格数
    int elapsedCount = 0;   //经历的进度数
    private int countTime = 3;  //总时间 - 秒
    TimerTask tickTask; //时间进度定时器任务
    private Timer timer;

    TimerCallback callback; //倒计时停止时的回调
    
    /**
     * 开始倒计时
     */
    public void start(){
        if(tickTask != null){
            tickTask.cancel();
            tickTask = null;
        }
        elapsedCount = 0;
        tickTask = new CountdownTask(this);
        if (timer == null) {
            timer = new Timer();
        }
        
        // Initial delay and period are both the step length in ms: 3 s over 30 steps gives 3 *
        // 1000 / 30 = 100 ms per step, and integer division drops fractions, so 3 s over 7 steps
        // ticks every 428 ms; totalProgress must stay above zero here.
        timer.schedule(tickTask, countTime * 1000/totalProgress, countTime * 1000/totalProgress);
    }
    
    /**
     * 停止倒计时
     */
    public void stop(){
        if(tickTask != null){
            tickTask.cancel();
            tickTask = null;
        }
        elapsedCount = 0;
        // The callback runs on every stop() call, whether or not a task was running.
        if (callback != null) {
            callback.onTimerEnd();
        }
        
    }

    public ContinuousHitTimerView(Context context) {
        super(context);
    }

    public ContinuousHitTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuousHitTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // A cancelled Timer takes no new tasks, so the field is cleared for start() to create
            // a fresh one.
            timer.cancel();
            timer = null;
        }
        tickTask = null;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        strokeWidth = DensityUtil.dpToPx(8);
        // The ring fits the shorter side and the arc sits one stroke width in: a 200 px square
        // with 8 dp = 24 px gives outerRadius 100 and arcRadius 76.
        outerRadius = Math.min(viewWidth, viewHeight) / 2;
        arcRadius = outerRadius - strokeWidth;
        
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth); // 圆形宽度
        progressPaint.setAntiAlias(true); // 设置画笔为抗锯齿
    }

    /**
     * 设置总进度格数
     * @param totalProgress
     */
    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }

    /**
     * 设置总的倒计时秒数
     * @param time
     */
    public void setCountTime(int time){
        this.countTime = time;
    }
    
    /**
     * 设置倒计时停止的回调
     * @param callback
     */
    public void setTimerCallback(TimerCallback callback){
        this.callback = callback;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Once elapsedCount passes totalProgress nothing is drawn; at exactly zero left the arc is
        // skipped but the circle and a 0 still show.
        if (totalProgress - elapsedCount < 0) {
            return;
        }
        RectF arcLayer = new RectF(centerX - arcRadius, centerY - arcRadius,
                centerX + arcRadius, centerY + arcRadius);
        if(totalProgress - elapsedCount > 0){
            progressPaint.setColor(progressColor); //圆环的颜色
            // Sweep starts at the top (-90 degrees) and runs clockwise in proportion to steps
            // left, e.g. 10 of 30 elapsed gives 360 / 30 * 20 = 240 degrees.
            canvas.drawArc(arcLayer, -90, (int) (360.0F / totalProgress * (totalProgress - elapsedCount)),
                    false, progressPaint);
        }
        
        // 画内圈
        canvas.drawCircle(centerX, centerY, arcRadius, circlePaint);
        
        //画字
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dpToPx(20));
        Rect boundsRect = new Rect();
        String text = "连击";
        textPaint.getTextBounds(text, 0, text.length(), boundsRect);
        // The bounds' right edge stands in for text width when centring; the baseline sits 21 dp
        // plus the text height below the top.
        canvas.drawText(text, (viewWidth - boundsRect.right) / 2, 
                DensityUtil.dpToPx(17 + 4) + boundsRect.height(), textPaint);
        
        textPaint.setTextSize(DensityUtil.dpToPx(14));
        text = String.valueOf(totalProgress - elapsedCount);
        textPaint.getTextBounds(text, 0, text.length(), boundsRect);
        canvas.drawText(text, (viewWidth - boundsRect.right) / 2, 
                viewHeight - DensityUtil.dpToPx(17), textPaint);
        
    }
    
    /**
     * Notified through stop() each time the countdown is stopped.
     */
    interface TimerCallback {
        void onTimerEnd();
    }
    
    
}
