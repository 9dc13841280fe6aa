package com.brirenix.hanju.ui.fragments;

import android.view.View;

/**
 * The close button of the drama grid's "continue watching" tip: hides the tip.
 */
class HistoryClearListener implements View.OnClickListener {

    private final RecommendHanjuFragment fragment;

    HistoryClearListener(RecommendHanjuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.historyLayout != null) {
            fragment.historyLayout.setVisibility(View.GONE);
        }
    }
}
