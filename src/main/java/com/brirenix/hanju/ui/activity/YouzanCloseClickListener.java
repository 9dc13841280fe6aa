package com.brirenix.hanju.ui.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The shop page's close button: leaves the shop whatever page is shown.
 */
final class YouzanCloseClickListener implements View.OnClickListener {

    private final YouzanBrowserActivity activity;

    YouzanCloseClickListener(YouzanBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
