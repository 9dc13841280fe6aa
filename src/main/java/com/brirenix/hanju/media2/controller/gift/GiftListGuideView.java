/*
 * Draws one dot per page in a centred row, the current page's dot white and the rest grey; nothing
 * shows until setPageCount gives more than one page.
 */
package com.brirenix.hanju.media2.controller.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirenix.hanju.tv_library.util.DensityUtil;

/**
 * 礼物翻页提示点
 */
public class GiftListGuideView extends View {

	private int viewWidth;
	private int viewHeight;

	private int pageCount;
	private int position = 0;

	private Paint paint;
	private int dotRadius;
	
	public GiftListGuideView(Context context) {
		super(context);
		initPaint();
	}
	
	public GiftListGuideView(Context context, AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}

	public GiftListGuideView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint(){
		pageCount = 1;
		paint = new Paint();
		paint.setAntiAlias(true);
		dotRadius = DensityUtil.dpToPx(3);
	}
	
	public void setPageCount(int count){
		this.pageCount = count;
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}
	
	public void setPosition(int p){
		this.position = p;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(pageCount > 1){
		    // Row span is 6 dp per dot plus 8 dp per gap, and dot i sits at i / (pageCount - 1) of
		    // it: with 3 pages at 1 px per dp the span is 18 + 16 = 34 and dots land at 0, 17 and
		    // 34 past the left start. pageCount above 1 keeps the divisor nonzero.
		    int width = pageCount * DensityUtil.dpToPx(6) + (pageCount - 1) * DensityUtil.dpToPx(8);
			
			for(int i = 0; i < pageCount; i++){
			    int lp = (viewWidth - width) / 2;
				int offset = i * width/(pageCount - 1);
				paint.setColor(i == position ? Color.WHITE : 0xFF5C5C5C);
				canvas.drawCircle(lp + offset, viewHeight / 2, 
						dotRadius, paint);
			}
		}
	}
	
	
}
