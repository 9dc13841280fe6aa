package com.brirenix.hanju.ui.fragments;

/**
 * A video was added to the cache: the older cache tab (VideoCacheFragment) reads its list again
 * from the local cache table.
 */
class AddCacheTask {

    private final VideoCacheFragment fragment;

    AddCacheTask(VideoCacheFragment fragment) {
        this.fragment = fragment;
    }

    void start() {
        fragment.adapter.reloadData();
    }
}
