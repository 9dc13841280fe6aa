package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu at their right end (the row's last child, laid out
 * beyond the row's right edge). A row opens when dragged past half the menu's width and closes
 * otherwise; one row is open at a time, and sliding can be switched off (editing).
 */
public class LeftSlideRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private boolean mAllowSlide = true;
    private View mTouchedRow;
    private View mOpenRow;
    private float mDownX;
    private float mDownY;
    private boolean mSliding;

    public LeftSlideRecyclerView(Context context) {
        this(context, null);
    }

    public LeftSlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Switches sliding on or off; switching it off closes an open row. */
    public void allowSlide(boolean allow) {
        mAllowSlide = allow;
        if (!allow) {
            closeMenu();
        }
    }

    /** Closes the open row, if one is. */
    public void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    public boolean isMenuOpen() {
        return mOpenRow != null;
    }

    /**
     * Each row is as wide as the list, so its last child (the menu) lies beyond its right edge
     * until the row slides; rows inflated without a parent would otherwise wrap their content.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params != null && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            child.setLayoutParams(params);
        }
    }

    private static int menuWidth(View row) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mAllowSlide) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSliding = false;
                mTouchedRow = findChildViewUnder(e.getX(), e.getY());
                if (mOpenRow != null && mOpenRow != mTouchedRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (mTouchedRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && menuWidth(mTouchedRow) > 0) {
                    mSliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mSliding || mTouchedRow == null) {
            return super.onTouchEvent(e);
        }
        int menu = menuWidth(mTouchedRow);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int start = mTouchedRow == mOpenRow ? menu : 0;
                int x = (int) Math.max(0, Math.min(menu, start - (e.getX() - mDownX)));
                mTouchedRow.scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchedRow.getScrollX() > menu / 2) {
                    mTouchedRow.scrollTo(menu, 0);
                    mOpenRow = mTouchedRow;
                } else {
                    mTouchedRow.scrollTo(0, 0);
                    if (mOpenRow == mTouchedRow) {
                        mOpenRow = null;
                    }
                }
                mSliding = false;
                return true;
            default:
                return true;
        }
    }
}
