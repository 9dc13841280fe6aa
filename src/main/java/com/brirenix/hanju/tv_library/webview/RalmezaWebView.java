package com.brirenix.hanju.tv_library.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

    /** Hears when a page of this view starts and finishes loading. */
    public interface WebViewLoadCallback {
        void onPageStart(RalmezaWebView view, WebView webView, String loadUrl);

        void onPageFinished(RalmezaWebView view, WebView webView, String loadUrl);
    }

    private WebViewLoadCallback loadCallback;

    /** Sets the page-load listener; it replaces the view's WebViewClient with one that calls it. */
    public void setOnWebViewLoadCallback(WebViewLoadCallback callback) {
        this.loadCallback = callback;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadCallback != null) {
                    loadCallback.onPageStart(RalmezaWebView.this, view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadCallback != null) {
                    loadCallback.onPageFinished(RalmezaWebView.this, view, url);
                }
            }
        });
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
