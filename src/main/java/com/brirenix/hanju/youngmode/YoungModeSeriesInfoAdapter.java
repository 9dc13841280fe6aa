/*
 * Combines four section adapters into one vlayout DelegateAdapter for a young-mode series page: an
 * introduction block, an episode play list and two horizontal video rows. Callers fill each
 * section through the getters; the adapters are created once with the outer adapter and never
 * replaced.
 */
package com.brirenix.hanju.youngmode;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.ui.adapters.SeriesHorizontalVideoAdapter;
import com.brirenix.hanju.ui.adapters.SeriesPlayAdapter;

public final class YoungModeSeriesInfoAdapter extends DelegateAdapter {

    private final YoungModeSeriesIntroduceAdapter mIntroduceAdapter = new YoungModeSeriesIntroduceAdapter();

    private final SeriesPlayAdapter mSeriesPlayAdapter = new SeriesPlayAdapter();

    /**
     * Both horizontal rows use the same adapter class and differ only in the title text passed to
     * the constructor.
     */
    private final SeriesHorizontalVideoAdapter mForecastAdapter = new SeriesHorizontalVideoAdapter("官方预告");

    private final SeriesHorizontalVideoAdapter mTidbitsAdapter = new SeriesHorizontalVideoAdapter("幕后花絮");

    /**
     * Sections render in the order they are added here, so the introduction comes first and the
     * last horizontal row comes last; reordering these calls reorders the page.
     */
    public YoungModeSeriesInfoAdapter(VirtualLayoutManager manager) {
        super(manager);
        addAdapter(mIntroduceAdapter);
        addAdapter(mSeriesPlayAdapter);
        addAdapter(mForecastAdapter);
        addAdapter(mTidbitsAdapter);
    }

    public final YoungModeSeriesIntroduceAdapter getIntroduceAdapter() {
        return mIntroduceAdapter;
    }

    public final SeriesPlayAdapter getSeriesPlayAdapter() {
        return mSeriesPlayAdapter;
    }

    public final SeriesHorizontalVideoAdapter getForecastAdapter() {
        return mForecastAdapter;
    }

    public final SeriesHorizontalVideoAdapter getTidbitsAdapter() {
        return mTidbitsAdapter;
    }

}
