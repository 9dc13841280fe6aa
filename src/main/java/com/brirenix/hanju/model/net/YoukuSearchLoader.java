package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model.db.SeriesView;

/**
 * Episodes of a series found through the outside video search ("youku_search_" ids): as
 * BaiduSearchLoader, the series and the episodes kept for it are posted as its detail.
 */
public final class YoukuSearchLoader {

    private YoukuSearchLoader() {
    }

    public static void load(SeriesView series, int type) {
        BaiduSearchLoader.post(series, type);
    }
}
