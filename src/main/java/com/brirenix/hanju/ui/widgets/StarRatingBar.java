/*
 * Draws a row of star bitmaps showing a score out of a configurable total, and can let the user
 * set that score by touching the row. The constructor reads the images, counts, spacing and size
 * from styled attributes. It derives the points per full and half star from the total score
 * divided by the star count, and scales the images to a square when a size is given. onMeasure
 * sizes the view from the empty star image and onDraw spends the score star by star. onTouchEvent
 * turns the touch x position into a score through selectArea, redraws, and reports to an optional
 * listener that is dropped on detach.
 */
package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.R;

/**
 * 星级评价动态条
 *
 * 这里根据总分和总星数来计算每颗星的得分数；
 *   例如：分数为10分，总星数为5颗，那个每颗星的得分数就是10/5=2分
 *        并且半颗星的得分数为2/2=1分，一颗星的得分数为2/1=2分
 */
public final class StarRatingBar extends View {
    /**
     * 宽度
     */
    private int viewWidth;
    /**
     * 高度
     */
    private int viewHeight;
    /**
     * 总共星数
     */
    private int starTotalNumber = 5;
    /**
     * 满分数
     */
    private int totalScore = 10;
    /**
     * 半颗星分数
     */
    private float halfStarScore = 1;
    /**
     * 一颗星分数
     */
    private float fullStarScore = 2;
    /**
     * 评分，有可能是小数
     */
    private float score;
    /**
     * 星星之间的间隔
     */
    private int starDistance;
    /**
     * 星星宽度，高于0时强制缩放
     */
    private float starWidth;
    /**
     * 星星高度，高于0时强制缩放
     */
    private float starHeight;
    /**
     * 空星图片
     */
    private Bitmap starEmpty;
    /**
     * 满星图片
     */
    private Bitmap starFull;
    /**
     * 半颗星图片
     */
    private Bitmap starHalf;
    /**
     * 是否可触摸
     */
    private boolean touchable;
    /**
     * 触摸回调
     */
    private OnTouchEventListener touchEventListener;
    /**
     * One default Paint is reused for every bitmap draw in onDraw; nothing configures it.
     */
    private final Paint paint = new Paint();

    public StarRatingBar(Context context) {
        this(context, null);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarRatingBar);
        int starEmptyId = typedArray.getResourceId(2, 0);
        starEmpty = BitmapFactory.decodeResource(getResources(), starEmptyId);
        int starHalfId = typedArray.getResourceId(4, 0);
        if (starHalfId != 0) {
            starHalf = BitmapFactory.decodeResource(getResources(), starHalfId);
        }
        int starFullId = typedArray.getResourceId(3, 0);
        starFull = BitmapFactory.decodeResource(getResources(), starFullId);

        // Without a half star image the full image is drawn for half scores too, so a score of 3
        // out of 10 shows two full-looking stars.
        if (starHalfId == 0) {
            starHalf = starFull;
        }

        // Count and total are read before the per-star scores below are derived, so attribute
        // values take part in that division; the defaults 5 and 10 give 2 points per star and 1
        // per half.
        starTotalNumber = typedArray.getInt(8, starTotalNumber);
        totalScore = typedArray.getInt(9, totalScore);
        score = typedArray.getFloat(0, score);
        starDistance = (int) typedArray.getDimension(1, 0);
        starWidth = typedArray.getDimension(7, 0);
        starHeight = typedArray.getDimension(5, 0);
        touchable = typedArray.getBoolean(6, false);
        typedArray.recycle();

        // 根据总分和总星数来计算每颗星的得分数；这里计算的是每一颗星的分数
        // 这里就根据每个人自己的总分数和总星数来决定你自己单颗星的分数
        fullStarScore = (float) totalScore / starTotalNumber;
        // 这里根据一颗星的分数来计算半颗星的分数
        halfStarScore = fullStarScore / 2;

        // 强制缩放成特定是size
        int starLength = (int) Math.max(starWidth, starHeight);
        // The larger dimension wins and every image becomes a square of that side, truncated to
        // whole pixels, so width 30 and height 40 give 40 by 40 images.
        if (starLength > 0) {
            starEmpty = scaleBitmap(starEmpty, starLength);
            starFull = scaleBitmap(starFull, starLength);
            starHalf = scaleBitmap(starHalf, starLength);
        }
    }

    /**
     * 强制缩放成边长为 size 的正方形
     */
    public final Bitmap scaleBitmap(Bitmap bit, int size) {
        // A null image stays null, and onDraw then skips drawing it.
        if (null != bit) {
            return Bitmap.createScaledBitmap(bit, size, size, true);
        }

        return null;
    }

    /**
     * 获取评判的分数
     * 有的时候可能是小数
     */
    public final float getScore() {
        return score;
    }

    /**
     * 获取满分数
     */
    public final int getTotalScore() {
        return totalScore;
    }

    /**
     * 获取控件高度
     */
    public final int getViewHeight() {
        return viewHeight;
    }

    /**
     * 获得控件宽度
     */
    public final int getViewWidth() {
        return viewWidth;
    }

    /**
     * 资源释放
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A listener set before detaching has to be set again after the view is attached anew.
        this.touchEventListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The score is rounded to whole half stars first and then used up star by star. With 2
        // points per star and 1 per half, a score of 3 draws full, half, empty, empty, empty. A
        // score of 2.4 rounds to 2 and draws one full star only.
        float fullScore = Math.round(score / halfStarScore) * halfStarScore;
        // Each star sits at paddingLeft plus index times the empty star width plus the gap, so
        // width 40 and gap 10 put the third star at paddingLeft + 100.
        for (int index = 0; index < starTotalNumber; index++) {
            float left = getPaddingLeft();
            // 第一颗星不需要额外再加偏移
            if (index > 0) {
                left = getPaddingLeft() + index * (starEmpty.getWidth() + starDistance);
            }

            float top = getPaddingTop();
            // A score of zero or below draws every star empty without using the rounded value.
            if (score > 0) {
                // A full star is used while at least one star's points remain, otherwise a half
                // star while at least half a star's points remain, and empty stars fill the rest.
                if ((fullScore - fullStarScore) >= 0) {
                    if (starFull != null) {
                        canvas.drawBitmap(starFull, left, top, paint);
                    }
                    fullScore -= fullStarScore;
                } else if ((fullScore - halfStarScore) >= 0) {
                    if (starHalf != null) {
                        canvas.drawBitmap(starHalf, left, top, paint);
                    }
                    fullScore -= halfStarScore;
                } else {
                    if (starEmpty != null) {
                        canvas.drawBitmap(starEmpty, left, top, paint);
                    }
                }
            } else {
                if (starEmpty != null) {
                    canvas.drawBitmap(starEmpty, left, top, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All layout uses the empty star image's size; with no padding, 5 stars 40 wide and a gap
        // of 10 give a width of 5*40 + 4*10 = 240.
        viewHeight = getPaddingTop() + getPaddingBottom() + starEmpty.getHeight();
        viewWidth = getPaddingLeft() + getPaddingRight() + starEmpty.getWidth() * starTotalNumber + starDistance * (starTotalNumber - 1);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, and the listener is cleared, so it must
        // be set again after touch is enabled.
        if (!this.touchable) {
            touchEventListener = null;
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Whole-star mode with fullStarScore as the minimum means a touch at or left of
                // the left padding still selects one star.
                score = selectArea(fullStarScore, 0, event.getX());
                if (touchEventListener != null) {
                    touchEventListener.onDown();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                score = selectArea(fullStarScore, 0, event.getX());
                if (touchEventListener != null) {
                    touchEventListener.onMove();
                }
                break;

            case MotionEvent.ACTION_UP:
                score = selectArea(fullStarScore, 0, event.getX());
                if (touchEventListener != null) {
                    touchEventListener.onUp();
                }
                break;
        }
        // Every action, including ones not listed above, redraws and returns true, which keeps
        // this view receiving the rest of the gesture.
        invalidate();
        return true;
    }

    /**
     * 根据触摸点横坐标计算分数
     * columnType 为 0 时按整颗星计算，为 1 时按半颗星计算
     */
    private float selectArea(float minimalScore, int columnType, float x) {
        // The minimum is kept as the result when no branch below assigns a score.
        float backScore = minimalScore;
        switch (columnType) {
            case 0:
                if (x <= getPaddingLeft()) {
                    // With the 240 wide row above, a total of 10 and 2 points per star: x up to 45
                    // gives 2, x of 195 or more gives 10, and the loop covers the middle.
                    backScore = minimalScore != 0 ? fullStarScore : 0;
                } else if (x >= getMeasuredWidth() - getPaddingRight()) {
                    // 说明是最后一颗星
                    backScore = totalScore;
                } else if (x <= getPaddingLeft() + starEmpty.getWidth() + starDistance / 2) {
                    // 第一颗星区域
                    backScore = fullStarScore;
                } else if (x >= getMeasuredWidth() - getPaddingRight() - starEmpty.getWidth() - starDistance / 2){
                    // 最后一颗星区域
                    backScore = totalScore;
                } else {
                    // 选择点 在每个星区域中部中处理
                    for (int index = 1; index < starTotalNumber - 1; index++) {
                        // Star index ends at 45 + 50*index, so x = 120 fails index 1 at 95, passes
                        // index 2 at 145 and gives 2*3 = 6.
                        if (x <= (getPaddingLeft() + starEmpty.getWidth() + starDistance / 2)
                                + (starEmpty.getWidth() + starDistance) * index) {
                            backScore = fullStarScore * (index + 1);
                            break;
                        }
                    }
                }
                break;
            case 1:
                // 改成半颗星的判断
                if (x <= getPaddingLeft()) {
                    // Half-star mode on the same row: x up to 20 gives 1, up to 45 gives 2, 195 to
                    // 219 gives 9 and 220 or more gives 10.
                    backScore = minimalScore != 0 ? halfStarScore : 0;
                } else if (x >= getMeasuredWidth() - getPaddingRight()) {
                    // 说明是最后一颗星
                    backScore = totalScore;
                } else if (x <= getPaddingLeft() + starEmpty.getWidth() / 2) {
                    // 第一颗星区域
                    backScore = halfStarScore;
                } else if (x <= getPaddingLeft() + starEmpty.getWidth() + starDistance / 2) {
                    // 第一颗星区域
                    backScore = fullStarScore;
                } else if (x >= getMeasuredWidth() - getPaddingRight() - starEmpty.getWidth() / 2){
                    // 最后一颗星区域
                    backScore = totalScore;
                } else if (x >= getMeasuredWidth() - getPaddingRight() - starEmpty.getWidth() - starDistance / 2){
                    // 第N颗星区域
                    backScore = totalScore - halfStarScore;
                } else {
                    // 选择点 在每个星区域中部中处理
                    for (int index = 1; index < starTotalNumber - 1; index++) {
                        // 星星除了中心点选择是半颗星外 其余区域都是整颗星
                        if (x <= (getPaddingLeft() + starEmpty.getWidth() + starDistance / 2)
                                + (starEmpty.getWidth() + starDistance) * index) {
                            // 整颗星
                            if (x <= (getPaddingLeft() + starEmpty.getWidth() / 2
                                    + (starEmpty.getWidth() + starDistance) * index)) {
                                // 假设总星数为N 那么第n颗星只有(n-1)颗整星和半颗星
                                backScore = (index * fullStarScore) + halfStarScore;
                                // The left half of a middle star gives a half: x = 60 is below 20
                                // + 50 = 70, so index 1 gives 1*2 + 1 = 3.
                                break;
                            } else {
                                // The right half plus half the gap gives the whole star: x = 80 is
                                // past 70 but below 95, giving 2*2 = 4.
                                backScore = fullStarScore * (index + 1);
                                break;
                            }
                        }
                    }
                }
                break;

            default:break;
        }

        return backScore;
    }

    public final void setScore(float score) {
        // Only the field changes; the new score appears on the next draw, for example after
        // invalidate().
        this.score = score;
    }

    /**
     * 设置显示总颗数
     */
    public final void setStartTotalNumber(int starTotalNumber) {
        // Counts of zero or less are ignored; 4 stars with a total of 10 give 2.5 points per star
        // and 1.25 per half, and the layout is requested again because the width depends on the
        // count.
        if (starTotalNumber > 0) {
            this.starTotalNumber = starTotalNumber;
            fullStarScore = (float) totalScore / starTotalNumber;
            halfStarScore = fullStarScore / 2;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 触摸回调
     */
    public final void setTouchEventListener(OnTouchEventListener listener) {
        this.touchEventListener = listener;
    }

    /**
     * 是否支持点击
     */
    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * Each method is called from onTouchEvent after the score has already been updated from the
     * touch, so getScore returns the touched value inside the callback.
     */
    public interface OnTouchEventListener {
        void onDown();

        void onMove();

        void onUp();
    }
}
