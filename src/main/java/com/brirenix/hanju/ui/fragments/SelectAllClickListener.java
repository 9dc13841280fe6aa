package com.brirenix.hanju.ui.fragments;

import android.view.View;

/**
 * The watch history's "select all" button: picks every series, or, when all are picked already,
 * none; the host page's edit button is told.
 */
class SelectAllClickListener implements View.OnClickListener {

    private final HanjuPlayRecordFragment fragment;

    SelectAllClickListener(HanjuPlayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.recordAdapter == null) {
            return;
        }
        if (fragment.recordAdapter.isAllSelected()) {
            fragment.recordAdapter.resetSelection();
        } else {
            fragment.recordAdapter.selectAll();
        }
        if (fragment.cacheListener != null) {
            fragment.cacheListener.updateEditButton();
        }
    }
}
