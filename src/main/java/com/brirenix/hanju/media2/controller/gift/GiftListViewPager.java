/*
 * Pages a gift list six items per page, building a GiftPageView for each page with the registered
 * select listener, and keeps a GiftListGuideView in step with the page count and the page shown.
 * setData replaces the list, selects its first item through the listener and has every page
 * rebuilt. Touch handling swallows exceptions from the base pager (IllegalArgumentException when
 * intercepting, any Exception when handling) and reports the event as not taken.
 */
package com.brirenix.hanju.media2.controller.gift;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.gift.bean.GiftItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表的ViewPager
 */
public class GiftListViewPager extends ViewPager {

	//每页显示个数
	private static int PAGE_SIZE = 6;
	
	/** 礼物选中监听 */
	private GiftPageView.GiftSelectListener selectListener;
	private List<GiftItemView> items;
	private GiftPagerAdapter adapter;
	
	GiftListGuideView guideView;
	
	public GiftListViewPager(Context context) {
		super(context);
		initPager();
	}
	
	public GiftListViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
		initPager();
	}
	
	public void setGuideView(GiftListGuideView guideView){
		this.guideView = guideView;
	}

	/**
	 * 注册选中的礼物项的监听器
	 * @param listener
	 */
    public void setSelectGiftIf(GiftPageView.GiftSelectListener listener){
		this.selectListener = listener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		try {
			intercept = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return intercept;
	}
	
	@Override
	public void setAdapter(PagerAdapter arg0) {
		super.setAdapter(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
		}
		return result;
	}

	private void initPager(){
		adapter = new GiftPagerAdapter();
		setAdapter(adapter);
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				guideView.setPosition(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Between pages arg0 and arg0 + 1, any positive offset already marks the higher
				// one, so the dot moves as soon as the pager leaves a resting position.
				if(arg1 > 0){
					guideView.setPosition(arg0 + 1);
				}else{
					guideView.setPosition(arg0);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 设置数据，刷新列表
	 * @param list
	 */
	public void setData(List<GiftItemView> list){
		items = list;
		GiftItemView item = null;
		if(null != items && !items.isEmpty()){
			// A null or empty list selects nothing, but the pages and dot count still refresh.
			item = items.get(0);
		}
		if(null != selectListener && null != item){
			selectListener.setSelectedGift(item);
		}
		adapter.notifyDataSetChanged();
		if(null != guideView){
			guideView.setPageCount(adapter.getCount());
		}
	}
	
	/**
	 * 礼物列表页adapter，用于分页生成礼物列表
	 */
	class GiftPagerAdapter extends PagerAdapter {
        public GiftPagerAdapter() {
        }

        @Override
        public int getCount() {
        	int count = 0;
        	if(null != items){
        		count = items.size();
        	}
            // Ceiling division: 13 gifts give 13 / 6 = 2 plus 1 for the remainder, so 3 pages;
            // null or empty gives 0.
            return count / PAGE_SIZE + (count % PAGE_SIZE > 0 ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View pageView = (View)object;
            ((ViewPager) container).removeView(pageView);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            List<GiftItemView> subList = new ArrayList<GiftItemView>();
            for (int i = 0; i < items.size(); i++) {
                // Keeps indexes 6 * position through 6 * position + 5, so page 2 of 13 gifts holds
                // only index 12.
                if(i >= PAGE_SIZE * position && i < (position + 1) * PAGE_SIZE){
                    subList.add(items.get(i));
                }
            }
            GiftPageView page = new GiftPageView(getContext(), subList, selectListener);
            
            ((ViewPager) container).addView(page);
            
            return page;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so new
            // data always shows.
            return POSITION_NONE;
        }
    }
}
