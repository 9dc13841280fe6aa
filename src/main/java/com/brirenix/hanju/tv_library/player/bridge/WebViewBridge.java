package com.brirenix.hanju.tv_library.player.bridge;

import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

/**
 * Lends a source repository the web view it may load a page in to find a video's address. The
 * repository releases it with the screen.
 */
public class WebViewBridge {

    private RalmezaWebView mWebView;

    public WebViewBridge(RalmezaWebView webView) {
        mWebView = webView;
    }

    public RalmezaWebView getWebView() {
        return mWebView;
    }

    public void release() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
