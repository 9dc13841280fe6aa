package com.brirenix.hanju.ui.adapters;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// Consumes clicks on the floating bar so they don't reach the views below; only tracks them.
final class TrackClickListener implements View.OnClickListener {
    /**
     * Holds no state, so one instance serves every row.
     */
    public static final TrackClickListener INSTANCE = new TrackClickListener();
    
    private TrackClickListener() {
        super();
    }
    
    @java.lang.Override()
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Only reports the click to analytics and triggers nothing else.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
