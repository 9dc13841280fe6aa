package com.brirenix.hanju.app;

import com.brirenix.hanju.model2.data.parse.SvrRecommend;

/**
 * The home feed's recommend index last received from the server, kept in memory for the app's run.
 */
public final class RecommendCache {

    public static final RecommendCache INSTANCE = new RecommendCache();

    private volatile SvrRecommend mRecommend;

    private RecommendCache() {
    }

    public void save(SvrRecommend recommend) {
        mRecommend = recommend;
    }

    /** The last index received, or null before any. */
    public SvrRecommend get() {
        return mRecommend;
    }
}
