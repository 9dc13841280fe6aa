package com.brirenix.hanju.model.provider;

/**
 * Reports that a video was shown on a page (an impression), for the app's analytics. The
 * analytics service isn't part of this build, so a report is accepted and nothing is sent.
 * The methods are the forms the callers use.
 */
public class ImpressionTracker {

    private static final ImpressionTracker INSTANCE = new ImpressionTracker();

    public static ImpressionTracker getInstance() {
        return INSTANCE;
    }

    private ImpressionTracker() {
    }

    /** The item (a video) was shown on the page named by source. */
    public void report(Object item, String source) {
    }

    public void reportImpression(Object item, String source) {
        report(item, source);
    }

    public void reportVideoImpression(Object item, String source) {
        report(item, source);
    }

    public void trackImpression(Object item, String source) {
        report(item, source);
    }

    public void trackImpression(Object item) {
        report(item, null);
    }
}
