/*
 * Links a tile's exposure view to the fragment's shared screenshot set, adding its series when the
 * tile is shown and removing it when hidden.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.view.DisplayStatView2;

public final class ScreenShotListener implements DisplayStatView2.ExposureCallback {

    final SeriesView2 seriesView;

    /**
     * Package-private: tile holders in this package create one for each bind.
     */
    ScreenShotListener(SeriesView2 seriesView) {
        this.seriesView = seriesView;
    }

    @Override
    public void onExposed() {
        RecommendHanjuFragment2.Companion.addScreenShotSeries(seriesView);
    }

    @Override
    public void onHidden() {
        RecommendHanjuFragment2.Companion.removeScreenShotSeries(seriesView);
    }
}
