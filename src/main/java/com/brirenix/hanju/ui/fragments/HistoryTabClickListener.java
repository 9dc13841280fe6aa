package com.brirenix.hanju.ui.fragments;

import android.view.View;

/** The history tab of the offline tab page (CacheFragment) shows the watch history. */
class HistoryTabClickListener implements View.OnClickListener {

    private final CacheFragment fragment;

    HistoryTabClickListener(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(0);
    }
}
