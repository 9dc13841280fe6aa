package com.brirenix.hanju.ui.adapters;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// Swallows clicks on the view it is set on; only the click is tracked.
final class PotentialTitleClickListener implements View.OnClickListener {
   /**
    * Holds no state, so one shared instance serves every row on every bind.
    */
   public static final PotentialTitleClickListener INSTANCE = new PotentialTitleClickListener();

   @Override
   @SensorsDataInstrumented
   public final void onClick(View view) {
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
