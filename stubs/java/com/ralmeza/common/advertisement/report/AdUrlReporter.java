/*
 * Stand-in for the ad SDK's report of ad show/click tracking addresses: no ad network here, so a
 * report only remembers the last address (nothing is sent).
 */
package com.ralmeza.common.advertisement.report;

public final class AdUrlReporter {

    private static volatile String sLastUrl;

    private AdUrlReporter() {
    }

    public static void report(String url) {
        sLastUrl = url;
    }

    public static String lastReported() {
        return sLastUrl;
    }
}
