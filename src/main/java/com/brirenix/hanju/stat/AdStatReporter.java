package com.brirenix.hanju.stat;

/**
 * Stand-in for the ad statistics report (ad services are not part of this build): calls do
 * nothing.
 */
public final class AdStatReporter {

    private AdStatReporter() {
    }

    /** An ad's show (or click) reported to the ad statistics address. */
    public static void report(String url, int aid, int mid, boolean show, boolean click) {
    }
}
