package com.brirenix.hanju.ui.fragments;

/**
 * A cached video was deleted elsewhere: the older cache tab (VideoCacheFragment) reads its list
 * again from the local cache table.
 */
class DeleteCacheTask {

    private final VideoCacheFragment fragment;

    DeleteCacheTask(VideoCacheFragment fragment) {
        this.fragment = fragment;
    }

    void start() {
        fragment.adapter.reloadData();
    }
}
