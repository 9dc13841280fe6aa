/*
 * Draws a one-line notice, an icon followed by text on a rounded background, that scrolls from the
 * right edge of the view until it has moved past the left edge, and then releases itself. show
 * stores the text, resets the scroll, sets up the paints, loads the icon and text size for the
 * style, measures everything in computeLayout and starts a Handler loop. Each tick of
 * scrollRunnable advances scrollOffset and invalidates, and onDraw places every element relative
 * to that offset. After release the icon is null, so onDraw draws nothing and updateStyle does
 * nothing until show runs again.
 */
package com.brirenix.hanju.media.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.ralmeza.common.base.bitmap.BitmapLoader;

public class VideoNoticeView extends View {
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String text;
    private Bitmap icon;
    private int textHeight;
    private int iconSpacing;
    private int iconOffsetY;
    private int totalWidth;
    private int paddingLeft;
    private int scrollOffset;
    private RectF backgroundRect = new RectF();
    private int backgroundRadius;
    private int textBaseline;
    private int textLength;

    private Handler handler = new Handler();
    /**
     * Each 10 ms tick moves the notice by one six-hundredth of view width plus content width. For
     * example, width 1080 and totalWidth 420 give distance 1500 and a step of 2 after integer
     * division, so release comes once the offset passes 1500.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int distance = getWidth() + totalWidth;
            int pixelWidth = distance * 10 / 6000;
            scrollOffset += pixelWidth;
            invalidate();
            if (scrollOffset <= distance) {
                handler.postDelayed(this, 10);
            } else {
                release();
            }
        }
    };

    public VideoNoticeView(Context context) {
        super(context);
    }

    public VideoNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaints() {
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        backgroundPaint.setColor(0xE5FF99C0);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Style 1 loads the large icon and text size; any other value loads the small ones.
     */
    private void loadIconAndTextSize(int style) {
        if (style == 1) {
            icon = BitmapLoader.decodeResource(getContext(), R.mipmap.video_notice_icon_large);
        } else {
            icon = BitmapLoader.decodeResource(getContext(), R.mipmap.video_notice_icon_small);
        }

        int textSizeResId = style == 1 ?
                R.dimen.video_notice_text_size_large : R.dimen.video_notice_text_size_small;
        textPaint.setTextSize(ResUtil.getDimension(textSizeResId));

    }

    private void computeLayout() {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The ascent is negative, so ascent -30 and descent 8 give textHeight 38 and textBaseline
        // 11, the shift that puts the text's visual middle on the y passed to drawText.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        textLength = (int) textPaint.measureText(text);
        textBaseline = -(fontMetrics.ascent + fontMetrics.descent) / 2;

        // totalWidth leaves out iconSpacing; the scroll stops once the offset passes the view
        // width plus this value.
        totalWidth = textLength + icon.getWidth();

        iconSpacing = (int) ResUtil.getDimension(R.dimen.video_notice_icon_spacing);
        paddingLeft = (int) ResUtil.getDimension(R.dimen.video_notice_padding_left);
        backgroundRadius = textHeight / 2 + paddingLeft;

        iconOffsetY = icon.getHeight() / 3;

        // Removing pending ticks before posting keeps only one scroll loop running when show or
        // updateStyle is called again.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    public void release() {
        handler.removeCallbacks(scrollRunnable);
        if (icon != null) {
            icon.recycle();
            icon = null;
            postInvalidate();
        }
    }

    public void updateStyle(int style) {
        // Acts only while a notice is showing; the scroll offset is not reset, so the notice
        // continues from where it was with the new size.
        if (icon != null && !icon.isRecycled() && !TextUtils.isEmpty(text)) {
            loadIconAndTextSize(style);
            computeLayout();
        }
    }

    public void show(String text, int style) {
        this.text = text;
        scrollOffset = 0;
        initPaints();
        loadIconAndTextSize(style);
        computeLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null || icon.isRecycled()) {
            return;
        }

        // At offset 0 the icon starts at the right edge; with width 1080 and offset 200 it is
        // drawn from x 880.
        int left = getWidth() - scrollOffset;
        int top = getHeight() / 10;
        int textLeft = left + iconSpacing + icon.getWidth();
        int textY = top + icon.getHeight() / 2;
        int textTop = textY + iconOffsetY / 2;

        // The background starts a third of the icon height below the icon's top and ends at the
        // icon's bottom, reaching half a text height past the end of the text; the icon is drawn
        // afterwards, so it overlaps the background.
        backgroundRect.set(left + paddingLeft, top + iconOffsetY, textLeft + textLength + textHeight / 2, top + icon.getHeight());
        canvas.drawRoundRect(backgroundRect, backgroundRadius, backgroundRadius, backgroundPaint);
        canvas.drawBitmap(icon, left, top, bitmapPaint);
        // textTop equals top plus half of iconOffsetY plus icon height, which is the vertical
        // middle of the background, and adding textBaseline centres the text there.
        canvas.drawText(text, textLeft, textTop + textBaseline, textPaint);
    }
}
