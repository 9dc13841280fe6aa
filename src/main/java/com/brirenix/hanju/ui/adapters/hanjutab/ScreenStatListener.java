/*
 * Connects a display-stat view's exposure callbacks to the recommend fragment's shared
 * screenshot-series store: it adds the bound series when shown and removes it when hidden.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.ui.fragments.RecommendHanjuFragment2;
import com.brirenix.hanju.ui.view.DisplayStatView2;

public final class ScreenStatListener implements DisplayStatView2.ExposureCallback {

    /**
     * Fixed at construction, so the add and remove calls always pass the same object.
     */
    final SeriesView2 series;

    ScreenStatListener(SeriesView2 series) {
        this.series = series;
    }

    @Override
    public void onExposed() {
        RecommendHanjuFragment2.Companion.addScreenShotSeries(series);
    }

    @Override
    public void onHidden() {
        RecommendHanjuFragment2.Companion.removeScreenShotSeries(series);
    }
}
