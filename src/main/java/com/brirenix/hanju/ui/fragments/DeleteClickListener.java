package com.brirenix.hanju.ui.fragments;

import android.view.View;

/**
 * The watch history's delete button: deletes the picked series (locally and on the server), then
 * leaves edit mode and tells the host page's edit button.
 */
class DeleteClickListener implements View.OnClickListener {

    private final HanjuPlayRecordFragment fragment;

    DeleteClickListener(HanjuPlayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteSelected();
        if (fragment.recordAdapter != null && fragment.recordAdapter.getEditState() != 0) {
            fragment.updateEditMode();
        }
        if (fragment.cacheListener != null) {
            fragment.cacheListener.updateEditButton();
        }
    }
}
