package com.brirenix.hanju.logic.video;

/**
 * The short video (gvid) being played now, so a flow can ask for the videos after it.
 */
public final class GvidProvider {

    private static final GvidProvider INSTANCE = new GvidProvider();

    private volatile String mCurrentGvid;

    private GvidProvider() {
    }

    public static GvidProvider getInstance() {
        return INSTANCE;
    }

    public String getCurrentGvid() {
        return mCurrentGvid;
    }

    public void setCurrentGvid(String gvid) {
        mCurrentGvid = gvid;
    }
}
