package com.brirenix.hanju.ui.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The shop page's back button: goes back one page, or leaves the shop when there is none.
 */
final class YouzanBackClickListener implements View.OnClickListener {

    private final YouzanBrowserActivity activity;

    YouzanBackClickListener(YouzanBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
