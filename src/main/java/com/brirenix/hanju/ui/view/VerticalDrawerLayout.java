package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose last child is a drawer that opens downward over the other children (the album
 * list over the picture grid): open() shows it, close() hides it, and the listener hears both.
 * The drawer starts closed.
 */
public class VerticalDrawerLayout extends FrameLayout {

    /** Hears the drawer move, open and close. */
    public interface DrawerListener {
        void onDrawerStateChanged(int newState);

        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener mListener;
    private boolean mOpen;

    public VerticalDrawerLayout(Context context) {
        super(context);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = getDrawer();
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        View drawer = getDrawer();
        if (drawer == null || mOpen == open) {
            return;
        }
        mOpen = open;
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                mListener.onDrawerOpened(drawer);
            } else {
                mListener.onDrawerClosed(drawer);
            }
            mListener.onDrawerStateChanged(0);
        }
    }
}
