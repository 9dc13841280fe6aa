package com.brirenix.hanju.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.ui.adapters.VideoCacheAdapter2;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The first load of the older cache tab (VideoCacheFragment): its list gets the cached-series
 * adapter, which reads the local cache table itself in the background (one row per series with
 * finished videos, the unfinished downloads first), and the empty icon follows the adapter's rows.
 */
class LoadCacheTask {

    private final VideoCacheFragment fragment;

    LoadCacheTask(VideoCacheFragment fragment) {
        this.fragment = fragment;
    }

    void start() {
        VideoCacheAdapter2 adapter = new VideoCacheAdapter2(new CompositeDisposable());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                fragment.updateEmptyView();
            }
        });
        fragment.adapter = adapter;
        fragment.recyclerView.setAdapter(adapter);
        fragment.updateEmptyView();
    }
}
