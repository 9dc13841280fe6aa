/*
 * Acts as the pull-to-refresh header and receives the library's UI callbacks, passing each one on
 * to an inflated HJRefreshHeaderView. A reset stops the header's loading animation and a refresh
 * start begins it. While the finger is down in the prepare state, position changes switch the hint
 * text between pulling and releasing as the drag crosses the refresh offset. Every constructor
 * runs initView, so the callbacks depend on the layout holding a view with id header_view.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirenix.hanju.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class CustomPtrUiHandler extends RelativeLayout implements PtrUIHandler {


    private HJRefreshHeaderView headerView;

    public CustomPtrUiHandler(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CustomPtrUiHandler(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomPtrUiHandler(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root makes the header layout this view's children, so
        // findViewById on the next line can find it.
        LayoutInflater.from(context).inflate(R.layout.ptr_refresh_header_default, this);
        headerView = findViewById(R.id.header_view);
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        headerView.stopRefreshing();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // do nothing
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        headerView.startRefreshing();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // do nothing
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Only a finger drag before the refresh starts changes the hint; after release or while
        // refreshing, status is no longer prepare and the text stays as it was.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            int mOffsetToRefresh = frame.getOffsetToRefresh();
            int currentPos = ptrIndicator.getCurrentPosY();
            int lastPos = ptrIndicator.getLastPosY();

            // With an offset of 120, going from 125 to 118 crosses back below the threshold, so
            // the pull hint returns.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                headerView.setStateTV(false);
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                headerView.setStateTV(true);
            } else if (currentPos < mOffsetToRefresh && currentPos > lastPos) {
                headerView.setStateTV(false);
            }
        }
    }

    public void setResult(boolean success) {
    }

    public void setHeadTvStyle(boolean isColorBg) {
        headerView.setHeadTvStyle(isColorBg);
    }
}
