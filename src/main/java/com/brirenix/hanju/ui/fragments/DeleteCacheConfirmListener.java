package com.brirenix.hanju.ui.fragments;

/**
 * The confirmed "删除缓存" dialog of the older cache tab (VideoCacheFragment): the selected series
 * are deleted (their rows and files), the list leaves edit mode and the page's edit button is told.
 */
class DeleteCacheConfirmListener implements Runnable {

    private final VideoCacheFragment fragment;

    DeleteCacheConfirmListener(VideoCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.delete();
        fragment.refreshEditState();
        if (fragment.listener != null) {
            fragment.listener.updateEditButton();
        }
    }
}
