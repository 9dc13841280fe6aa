package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The series dialog's episode list page: one section, the episode numbers followed by the
 * forecasts, laid out as a grid by SeriesNumberAdapter.
 */
public class SeriesDetailNumberAdapter extends DelegateAdapter {

    private final SeriesNumberAdapter mNumberAdapter;

    public SeriesDetailNumberAdapter(VirtualLayoutManager manager, int category) {
        super(manager);
        mNumberAdapter = new SeriesNumberAdapter(category);
        addAdapter(mNumberAdapter);
    }

    public SeriesNumberAdapter getNumberAdapter() {
        return mNumberAdapter;
    }
}
