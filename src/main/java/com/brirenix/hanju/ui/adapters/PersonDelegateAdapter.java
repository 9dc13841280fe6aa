/*
 * Builds the person centre list by creating its six section adapters once and registering them
 * with the delegate adapter. The order of the addAdapter calls is the order in which the sections
 * appear. The getters hand each section to the screen, which feeds it data and controls what it
 * shows; this class keeps no data of its own. The CompositeDisposable passed in goes to the cache
 * strip alone.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The person centre's list, top to bottom: head (user or login prompt), VIP entry, grid of
 * function entrances, recent play history, the cache title and the horizontal cache strip.
 */
public class PersonDelegateAdapter extends DelegateAdapter {

    private final PersonHeadInfoAdapter mHeadInfoAdapter;
    private final PersonVipEntryAdapter mEntryAdapter;
    private final PersonalGridAdapter mGridAdapter;
    private final HistoryHorizontalAdapter mHistoryAdapter;
    private final PersonalCacheTitleAdapter mCacheTitleAdapter;
    private final PersonalHorizontalCacheAdapter mHorizontalCacheAdapter;

    public PersonDelegateAdapter(VirtualLayoutManager layoutManager, CompositeDisposable disposable) {
        super(layoutManager);
        mHeadInfoAdapter = new PersonHeadInfoAdapter();
        mEntryAdapter = new PersonVipEntryAdapter();
        mGridAdapter = new PersonalGridAdapter();
        mHistoryAdapter = new HistoryHorizontalAdapter();
        mCacheTitleAdapter = new PersonalCacheTitleAdapter();
        // Only the cache strip takes the disposable supplied by the caller; no other section
        // receives it.
        mHorizontalCacheAdapter = new PersonalHorizontalCacheAdapter(disposable);
        // Registration order fixes screen order from top to bottom, so reordering these calls
        // moves the sections.
        addAdapter(mHeadInfoAdapter);
        addAdapter(mEntryAdapter);
        addAdapter(mGridAdapter);
        addAdapter(mHistoryAdapter);
        addAdapter(mCacheTitleAdapter);
        addAdapter(mHorizontalCacheAdapter);
    }

    public PersonHeadInfoAdapter getHeadInfoAdapter() {
        return mHeadInfoAdapter;
    }

    public PersonVipEntryAdapter getEntryAdapter() {
        return mEntryAdapter;
    }

    public PersonalGridAdapter getGridAdapter() {
        return mGridAdapter;
    }

    /** The recent play history strip (the fragment's history adapter). */
    public HistoryHorizontalAdapter getHorizontalFollowAdapter() {
        return mHistoryAdapter;
    }

    public PersonalCacheTitleAdapter getCacheTitleAdapter() {
        return mCacheTitleAdapter;
    }

    public PersonalHorizontalCacheAdapter getHorizontalCacheAdapter() {
        return mHorizontalCacheAdapter;
    }
}
