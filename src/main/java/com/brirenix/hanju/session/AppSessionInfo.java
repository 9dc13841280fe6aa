package com.brirenix.hanju.session;

/**
 * Values that hold for the whole run of the app: the fans contribution rank type a screen opens
 * with (1, the weekly rank) until the user picks a period.
 */
public final class AppSessionInfo {

    /** The weekly fans contribution rank. */
    private static final int DEFAULT_RANK_TYPE = 1;

    private AppSessionInfo() {
    }

    public static int getDefaultRankType() {
        return DEFAULT_RANK_TYPE;
    }
}
