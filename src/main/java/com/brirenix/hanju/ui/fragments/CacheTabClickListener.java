package com.brirenix.hanju.ui.fragments;

import android.view.View;

/** The cache tab of the offline tab page (CacheFragment) shows the cached videos. */
class CacheTabClickListener implements View.OnClickListener {

    private final CacheFragment fragment;

    CacheTabClickListener(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(1);
    }
}
