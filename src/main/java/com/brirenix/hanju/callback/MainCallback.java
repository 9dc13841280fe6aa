package com.brirenix.hanju.callback;

/**
 * What a page fragment expects of the screen that hosts it: the drama grid page
 * (RecommendHanjuFragment) takes its host as a MainCallback when it is attached. The app's screens
 * (BaseHJFragmentActivity) are such hosts.
 */
public interface MainCallback {
}
