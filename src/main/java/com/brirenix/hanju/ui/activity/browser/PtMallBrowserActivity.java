/*
 * Extends the browser for a points-store page that signs the user in through a JavaScript bridge.
 * After each page finish, a script defines a login function that forwards the current page URL to
 * LoginJavascriptInterface. The bridge starts the login flow, and on success it asks
 * PointInfoViewModel for a store URL built from that page. The observer registered in init then
 * loads that URL into the same WebView, or shows a toast on error.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.point.model.PointInfoViewModel;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PtMallBrowserActivity extends BrowserActivity {

    private static final int LOGIN_REQUEST_CODE = 510;

    private static final String TAG = "PtMallBrowserActivity";
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mCoroutines;
    private PointInfoViewModel mPointInfoViewModel;
    /**
     * Holds the page URL passed by the JavaScript login call. The login callback reads it after
     * the flow completes.
     */
    private String mRedirectUrl;

    /**
     * Injects the script through a javascript: URL. Each navigation discards page globals, so this
     * runs again after every page finish.
     */
    private void addJavascriptInterface() {
        try {
            String javaJs = "javascript:var ralmeza={}; ralmeza.login = function(){return _shanghaibaoyunwangluo.login(window.location.href);};";
            webview.loadUrl(javaJs);
            SensorsDataAutoTrackHelper.loadUrl2(webview, javaJs);
        } catch (Exception e) {
            Log.e(TAG, "addJavascriptInterface", e);
        }
    }

    @Override
    protected void init() {
        super.init();
        mCoroutines = new LoginScopeCoroutines(this);
        mCenter = new DialogFragmentCenter(this);
        // Runs after super.init, so the webview field is already assigned when the bridge object
        // is registered.
        webview.addJavascriptInterface(new LoginJavascriptInterface(),
                                       "_shanghaibaoyunwangluo");
        mPointInfoViewModel = ViewModelProviders.of(this).get(PointInfoViewModel.class);
        // The observer is tied to this activity's lifecycle. A successful result replaces the
        // current page with the returned store URL.
        mPointInfoViewModel.getPointStore().observe(this, new DataObserver<SvrPointStoreUrl>() {
            @Override
            public void onError(@Nullable SvrPointStoreUrl svrPointStoreUrl) {
                ToastUtils2.showToast(R.string.load_fail);
            }

            @Override
            public void onSuccess(@NonNull SvrPointStoreUrl svrPointStoreUrl) {
                WebView wv = webview;
                String url = svrPointStoreUrl.getUrl();
                wv.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(wv, url);
            }
        });
    }

    @Override
    protected void onPageFinishedCallback(WebView webView, String url) {
        super.onPageFinishedCallback(webView, url);
        addJavascriptInterface();
    }

    public class LoginJavascriptInterface {
        @JavascriptInterface
        public String login(String url) {
            LogUtil.debug("zxf", "on login url:" + url);
            mRedirectUrl = url;
            mCoroutines.loginWithAli(PtMallBrowserActivity.this, "网页", mCenter, true, new LoginScopeCoroutines.Callbacks() {
                @Override
                public void onResult(boolean loggedIn) {
                    // Only a successful login requests the store URL. A failed login leaves the
                    // page unchanged.
                    if (loggedIn) {
                        mPointInfoViewModel
                                .requestPointStore(mRedirectUrl);
                    }
                }
            });
            return null;
        }
    }
}
