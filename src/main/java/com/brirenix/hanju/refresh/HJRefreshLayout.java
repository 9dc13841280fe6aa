/*
 * Sets up PtrClassicFrameLayout with the app's defaults and replaces its header with a
 * CustomPtrUiHandler, which serves as both the header view and the UI handler. completeRefresh
 * ends the refresh and shows a toast on failure, while completeRefreshSilently ends it without the
 * toast.
 */
package com.brirenix.hanju.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HJRefreshLayout extends PtrClassicFrameLayout {

    protected CustomPtrUiHandler headerHandler;

    public HJRefreshLayout(Context context) {
        super(context);
        initPtrConfig();
    }

    public HJRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPtrConfig();
    }

    public HJRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPtrConfig();
    }

    private void initPtrConfig() {
        // Durations are in milliseconds. With pull-to-refresh off, the refresh starts when the
        // finger is released past the offset. With a 60 px header, a ratio of 1.2 puts the offset
        // at 72 px, and a resistance of 2.5 means the finger moves about 180 px to get there.
        setDurationToClose(1000);
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setResistance(2.5f);
        setDurationToCloseHeader(150);

        headerHandler = new CustomPtrUiHandler(getContext());
        setHeaderView(headerHandler);
        // The same object is registered both as the header and as a handler; without this second
        // step it would be shown but would never receive reset, begin or position callbacks.
        addPtrUIHandler(headerHandler);
    }

    public void completeRefresh(boolean success) {
        headerHandler.setResult(success);
        // Closing the header leads the library to reset the UI, and the handler's onUIReset then
        // stops the loading animation.
        refreshComplete();

        if (!success) {
            ToastUtils2.showToast(R.string.common_refresh_fail);
        }
    }

    public void completeRefreshSilently(boolean success) {
        headerHandler.setResult(success);
        refreshComplete();
    }

}
