package com.brirenix.hanju.model2.data.parse.helper;

import com.brirenix.hanju.model2.data.parse.SvrStar;

/**
 * The number of fans shown for a star: the server's count, never below zero.
 */
public final class StarFansCounter {

    private StarFansCounter() {
    }

    public static int count(SvrStar star) {
        return star == null ? 0 : Math.max(0, star.getFansCount());
    }

    /** The same count (the other name of count). */
    public static int getFansCount(SvrStar star) {
        return count(star);
    }
}
