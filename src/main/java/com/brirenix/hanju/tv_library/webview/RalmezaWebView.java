package com.brirenix.hanju.tv_library.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, with JavaScript and DOM storage on, as the app's web pages need.
 */
public class RalmezaWebView extends WebView {

    public RalmezaWebView(Context context) {
        super(context);
        init();
    }

    public RalmezaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RalmezaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
