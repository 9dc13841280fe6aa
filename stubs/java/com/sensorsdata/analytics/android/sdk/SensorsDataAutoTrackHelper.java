/*
 * Stand-in for the analytics SDK's automatic tracking helper: the app's click and fragment
 * hooks call it; here no analytics service exists, so each call records nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import android.os.Bundle;
import android.view.View;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle bundle) {
    }

    public static void trackFragmentResume(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
    }

    /** Called after WebView.loadUrl: records nothing. */
    public static void loadUrl2(android.webkit.WebView webView, String url) {
    }

    /** Called after WebView.loadUrl with headers: records nothing. */
    public static void loadUrl2(android.webkit.WebView webView, String url, java.util.Map<String, String> headers) {
    }

    /** Called after WebView.loadDataWithBaseURL: records nothing. */
    public static void loadDataWithBaseURL2(android.webkit.WebView webView, String baseUrl, String data,
                                            String mimeType, String encoding, String historyUrl) {
    }
}
