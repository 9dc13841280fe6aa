package com.brirenix.hanju.ui.fragments;

import android.view.View;

/**
 * The edit button of the offline tab page (CacheFragment): switches the list of the current tab
 * (0 history, 1 cache) into or out of edit mode, then updates its own label.
 */
class EditClickListener implements View.OnClickListener {

    private final CacheFragment fragment;

    EditClickListener(CacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tabIndex == 0) {
            fragment.historyFragment.updateEditMode();
        } else if (fragment.tabIndex == 1) {
            fragment.downloadFragment.refreshEditState();
        }
        fragment.updateEditButton();
    }
}
