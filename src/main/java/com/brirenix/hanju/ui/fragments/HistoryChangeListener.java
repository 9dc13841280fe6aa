package com.brirenix.hanju.ui.fragments;

import com.brirenix.hanju.model.provider.PlayHistoryProvider;

/**
 * Reloads the watch history list when the stored history changed (records deleted), and shows or
 * hides its empty view.
 */
class HistoryChangeListener implements PlayHistoryProvider.OnHistoryChangeListener {

    private final HanjuPlayRecordFragment fragment;

    HistoryChangeListener(HanjuPlayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHistoryChanged() {
        if (fragment.recordAdapter != null) {
            fragment.recordAdapter.reloadRecords();
            fragment.updateEmptyState();
        }
    }
}
