/*
 * Hosts a WebView that loads the URL passed in the launching Intent, under a header, a hint banner
 * that closes itself, and an optional fullscreen mode with a draggable exit button. onCreate
 * creates the handler, permission helper and dialog center first, then runs getViews, setViews and
 * init in that order, because each step uses what the one before it set up. The WebViewClient
 * offers every URL to the Alipay PayTask, hands non-http(s) schemes to the system, and makes each
 * SSL error wait on a user dialog. HJWebChromeClient swaps the WebView for the page's fullscreen
 * video view and sends file-chooser requests through a storage-permission request to a system
 * picker. The picker's result comes back in onActivityResult through the shared
 * mChooseFileCallback. Subclasses hook page loads through onPageFinishedCallback and can extend
 * init and setWebViewAttribute.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.AppFeatureUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.WebUtils;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.NotifyDialogFragment;
import com.ralmeza.common.advertisement.util.AdvertisementUtil;
import com.brirenix.hanju.common.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BrowserActivity extends BaseHJFragmentActivity {
    private static final String TAG = "BrowserActivity";
    /**
     * Created in onCreate, so it runs posted work on the main thread. It carries the fullScreen
     * toggle, title updates and the 5-second hint dismissal, and onDestroy drops everything still
     * queued on it.
     */
    protected Handler handler;
    /**
     * Set from the "url" extra in init. The go-to-browser button reads it, and setWebViewAttribute
     * checks it when choosing the chrome client.
     */
    protected String mWebUrl;
    protected WebView webview;
    private RelativeLayout hintRL;
    private RelativeLayout mGotoBrowserRL;
    private RelativeLayout mTitleRL;
    private TextView hintTV;
    private TextView titleTV;
    private TextView urlTV;
    /** 用于显示状态栏的假的状态栏 */
    private FrameLayout mTopFL;
    /**
     * Holds the view the page supplied for fullscreen playback while it is shown, and is null
     * otherwise. onHideCustomView uses the null to ignore a hide request when nothing is shown.
     */
    private View mCustomView;
    /**
     * Tells the WebView that its custom view has been dismissed. It is cleared after use so the
     * WebView is told only once.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCB;
    /**
     * Holds the pending request from onShowFileChooser. It is answered with either the picked Uri
     * or null, then reset to null so the next request starts fresh.
     */
    private ValueCallback<Uri[]> mChooseFileCallback;
    private ImageView mFullscreenExitIV;
    private TextView mStarTV;
    private TextView mBrowserTitleTV;
    /**
     * Goes up on every onPageFinished, which also includes redirects and back navigation. It is
     * raised before onPageFinishedCallback runs, so subclasses see the updated count.
     */
    protected int mPageFinishedTimes = 0;
    /**
     * Set from the "auto_title" extra. When true, onReceivedTitle copies each page title into the
     * header.
     */
    private boolean mAutoSetTitle = false;
    /**
     * mStartX, mStartY and mExitDownTime hold the exit button's touch-down point and time.
     * ACTION_UP uses them to tell a tap from a drag or a long press.
     */
    private int mStartX;
    private int mStartY;
    private long mExitDownTime;

    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutins;
    /**
     * Shows both the storage-permission dialogs and the SSL confirmation dialog.
     */
    private DialogFragmentCenter mFragmentCenter;

    /**
     * Toggles between landscape fullscreen and portrait with the header shown. It decides from the
     * current configuration orientation rather than a stored flag. The work is posted to the
     * handler, so it runs on the main thread after the current event finishes.
     */
    protected void fullScreen() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait it switches to landscape, hides the fake status bar and the
                    // title row, and sets FLAG_FULLSCREEN. The else branch undoes each of these
                    // steps.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mTopFL.setVisibility(View.GONE);
                    mTitleRL.setVisibility(View.GONE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // OR-ing sets only the fullscreen bit and leaves the other window flags as
                    // they were.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mTopFL.setVisibility(View.VISIBLE);
                    mTitleRL.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // AND-ing with the complement clears only the fullscreen bit.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    // FLAG_LAYOUT_NO_LIMITS is added in both branches and never cleared here, so
                    // content may lay out past the screen decorations in either orientation.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });

    }

    /**
     * One-way fullscreen used when the activity starts with the "fullscreen" extra. Unlike
     * fullScreen, it leaves the orientation alone and runs at once instead of being posted.
     */
    private void fullscreenWebView() {
        mTopFL.setVisibility(View.GONE);
        mTitleRL.setVisibility(View.GONE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Must run after setContentView. Every id here has to exist in activity_browser, or later
     * calls on that field throw a NullPointerException.
     */
    private void getViews() {
        webview = findViewById(R.id.browser_wv);
        titleTV = findViewById(R.id.title_tv);
        hintRL = findViewById(R.id.hint_rl);
        hintTV = findViewById(R.id.hint_tv);
        urlTV = findViewById(R.id.url_tv);
        mStarTV = findViewById(R.id.browser_star_tv);
        mBrowserTitleTV = findViewById(R.id.browser_title_tv);
        mGotoBrowserRL = findViewById(R.id.goto_browser_rl);
        mTopFL = findViewById(R.id.top_fl);
        mTitleRL = findViewById(R.id.title_rl);
        mFullscreenExitIV = findViewById(R.id.fullscreen_exit_iv);
    }

    /**
     * Asks for storage permission first. If it is denied, the pending callback gets null and is
     * cleared, so the page's file input can be used again. If it is granted, the system chooser
     * opens for any MIME type with request code 0, and the result arrives in onActivityResult,
     * which answers whatever callback is pending.
     */
    private void openFileChooser() {
        mDynamicPermissionsScopeCoroutins
                .requestStoragePermissions4PublishVideoImage(mFragmentCenter, this, granted -> {
                    if (!granted) {
                        ToastUtils2.showToast(R.string.str_request_storage_permission_failed_prompt);
                        if (mChooseFileCallback != null) {
                            mChooseFileCallback.onReceiveValue(null);
                            mChooseFileCallback = null;
                        }
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(Intent.createChooser(intent, "上传文件"), 0);
                        } catch (Exception e) {
                            Log.e("zxf", "file choose");
                        }
                    }
                });

    }

    /**
     * Lets the user drag the exit button, snaps it to the nearest screen edge on release, and
     * swallows the click when the touch was a drag or a long press.
     */
    private void setExitImageViewTouchListener() {
        mFullscreenExitIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录按下的数据
                        mExitDownTime = System.currentTimeMillis();
                        mStartX = (int) event.getRawX();
                        mStartY = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) mFullscreenExitIV.getLayoutParams();
                        // Clamps the button so it stays inside the right and bottom edges. For
                        // example, with a screen 1080 wide and a button 120 wide, leftMargin never
                        // exceeds 960. params.width is used as a pixel size here.
                        int newX = Math.min((int) event.getRawX(), ScreenUtils.getScreenWidth() - params.width);
                        int newY = Math.min((int) event.getRawY(), ScreenUtils.getScreenHeight() - params.height);
                        params.leftMargin = newX;
                        params.topMargin = newY;
                        mFullscreenExitIV.setLayoutParams(params);
                        break;
                    case MotionEvent.ACTION_UP:
                        int top = (int) event.getRawY();
                        int left = (int) event.getRawX();
                        int bottom = ScreenUtils.getScreenHeight() - (int) event.getRawY();
                        int right = ScreenUtils.getScreenWidth() - (int) event.getRawX();
                        // Measures the distance from the release point to each edge and keeps the
                        // smallest. For example, on a 1080x1920 screen, releasing at (100, 900)
                        // gives top 900, bottom 1020, left 100 and right 980, so the button snaps
                        // left. Its topMargin stays where the drag left it.
                        int min = Math.min(Math.min(top, bottom), Math.min(left, right));
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) mFullscreenExitIV.getLayoutParams();
                        // On ties, the edges are checked in the order top, left, right, bottom.
                        // Only the margin for the chosen axis changes.
                        if (min == top) {
                            layoutParams.topMargin = (int) ResUtil.getDimension(R.dimen.fullscreen_exit_edge);
                        } else if (min == left) {
                            layoutParams.leftMargin = (int) ResUtil.getDimension(R.dimen.fullscreen_exit_edge);
                        } else if (min == right) {
                            // Places the button's right side one edge-distance in from the right
                            // side of the screen.
                            layoutParams.leftMargin =
                                    ScreenUtils.getScreenWidth() - layoutParams.width
                                            - (int) ResUtil.getDimension(R.dimen.fullscreen_exit_edge);
                        } else if (min == bottom) {
                            layoutParams.topMargin =
                                    ScreenUtils.getScreenHeight() - layoutParams.height
                                            - (int) ResUtil.getDimension(R.dimen.fullscreen_exit_edge);
                        }
                        mFullscreenExitIV.setLayoutParams(layoutParams);

                        // 拖动或长按时消费事件，不触发点击
                        if (System.currentTimeMillis() - mExitDownTime > 300
                                || Math.abs(event.getRawX() - mStartX) > 20
                                || Math.abs(event.getRawY() - mStartY) > 20) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, and that is what
                // delivers onClick for a short tap.
                return false;
            }
        });
    }

    /**
     * Wires the WebView client, the header buttons, the hint timeout and the exit button. It runs
     * before init, so no URL has been loaded when these are attached.
     */
    private void setViews() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mPageFinishedTimes++;
                onPageFinishedCallback(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                // SSL errors are not decided here. The load stays paused until the user answers
                // the dialog.
                sslTipsDialog(handler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.debug("zxf", "override url:" + url);
                // Every URL is first offered to the Alipay PayTask. If the task recognizes a
                // payment URL it takes over, and it reports a return URL later through the
                // callback.
                PayTask task = new PayTask(BrowserActivity.this);
                boolean isIntercepted =
                        task.payInterceptorWithUrl(url, false, new H5PayCallback() {
                            @Override
                            public void onPayResult(final H5PayResultModel result) {
                                // 支付结果返回
                                final String url = result.getReturnUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    // The load is posted with runOnUiThread because WebView
                                    // methods must be called on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl(url);
                                            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                                        }
                                    });
                                }
                            }
                        });
                LogUtil.debug("zxf", "isIntercepted:" + isIntercepted);
                if (isIntercepted) {
                    return true;
                }
                // Any scheme other than http or https is handed to the system as an ACTION_VIEW
                // Intent. It returns true even when no app accepts it, so the WebView never tries
                // to load that scheme itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "deep link", e);
                    }
                    return true;
                }
                // Returning false lets the WebView load http and https pages itself.
                return false;
            }
        });
        // Runs after the client is set and before init loads the first URL, so the settings apply
        // to that first load.
        setWebViewAttribute();
        findViewById(R.id.browser_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the page history first and closes the activity only at the
                // first page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    BrowserActivity.this.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.refresh_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.iv_close_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintRL.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.goto_browser_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUtils.openInBrowser(BrowserActivity.this, mWebUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Hides the hint banner after 5 * 1000 ms. Because it is posted on the handler, onDestroy
        // cancels it if the activity closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hintRL.setVisibility(View.GONE);
            }
        }, 5 * 1000);

        // Clicking the exit button closes the activity. The touch listener below suppresses this
        // click after a drag or a long press.
        mFullscreenExitIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        setExitImageViewTouchListener();
    }

    /**
     * Builds the message from the primary error. Any code not listed, such as SSL_DATE_INVALID,
     * keeps the default not-yet-valid text. The handler parameter here shadows the handler field.
     */
    private void sslTipsDialog(final SslErrorHandler handler, SslError sslError) {
        String message = "网站证书尚未生效。";
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED: { // 网站证书颁发机构不受信任
                message = "网站证书颁发机构不受信任。";
                break;
            }
            case SslError.SSL_EXPIRED: { // 网站证书已过期
                message = "网站证书已过期。";
                break;
            }
            case SslError.SSL_IDMISMATCH: { // 网站证书主机不匹配
                message = "网站证书主机名不匹配。";
                break;
            }
            case SslError.SSL_NOTYETVALID: { // 网站证书尚未生效
                message = "网站证书尚未生效。";
                break;
            }
        }
        // For example, an expired certificate produces "网站证书已过期。您是否仍要继续？".
        message = message + "您是否仍要继续？";
        Bundle bundle = new Bundle();
        bundle.putInt("style", 2);
        bundle.putString("content", message);
        bundle.putString("cancelTitle", "取消");
        bundle.putString("confirmTitle", "继续");
        mFragmentCenter.showDialog(NotifyDialogFragment.class,
                new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment fragment) {

            }

            @Override
            public void onDismissed(BaseDialogFragment fragment) {
                // Only a result that is Boolean true lets the load proceed. A null fragment or a
                // null result cancels it.
                boolean continued = false;
                if (fragment != null && fragment.getResultFromFrag() != null) {
                    // The cast expects the dialog's result to be a Boolean.
                    continued = (boolean) fragment.getResultFromFrag();
                }
                if (continued) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        }, bundle);
    }

    /**
     * Reads the launch extras. need_show_goto defaults to true, and every other flag defaults to
     * false. Subclasses extend this method and call super first.
     */
    protected void init() {

        mWebUrl = this.getIntent().getStringExtra("url");
        mAutoSetTitle = this.getIntent().getBooleanExtra("auto_title", false);
        String mWebName = this.getIntent().getStringExtra("title");
        String src = this.getIntent().getStringExtra("src");
        boolean showBrowserTitle = this.getIntent().getBooleanExtra("showBrowserTitle", false);
        boolean showGoto = this.getIntent().getBooleanExtra("need_show_goto", true);
        boolean fullscreen = this.getIntent().getBooleanExtra("fullscreen", false);

        // The two header modes are applied in order. need_show_goto=false leaves only mStarTV
        // visible. showBrowserTitle runs afterwards and wins when both are set, leaving only
        // mBrowserTitleTV visible.
        if (!showGoto) {
            mStarTV.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.GONE);
            urlTV.setVisibility(View.GONE);
            mGotoBrowserRL.setVisibility(View.GONE);
        }

        if (showBrowserTitle) {
            mStarTV.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            urlTV.setVisibility(View.GONE);
            mGotoBrowserRL.setVisibility(View.GONE);
            mBrowserTitleTV.setVisibility(View.VISIBLE);
            mBrowserTitleTV.setText(mWebName);
        }

        // With a src extra, the banner reads "正在进入" followed by src. Without it, the banner is
        // hidden at once and the 5-second timer hides a view that is already gone.
        if (!StringUtils.isEmpty(src)) {
            hintTV.setText("正在进入" + src);
        } else {
            hintRL.setVisibility(View.GONE);
        }
        // When the url extra is null or empty, nothing loads and the titles keep their layout
        // defaults.
        if (!StringUtils.isEmpty(mWebUrl)) {
            titleTV.setText(mWebName);
            mStarTV.setText(mWebName);
            if (!StringUtils.isEmpty(mWebUrl)) {
                urlTV.setText(mWebUrl);
                webview.loadUrl(mWebUrl);
                SensorsDataAutoTrackHelper.loadUrl2(webview, mWebUrl);
            }
        }

        // In fullscreen mode the header is gone, so the draggable exit button and the back key are
        // the ways out.
        if (fullscreen) {
            fullscreenWebView();
            mFullscreenExitIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (mChooseFileCallback != null) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    mChooseFileCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    mChooseFileCallback.onReceiveValue(null);
                }
                mChooseFileCallback = null;
            }
        } catch (Exception e) {
            Log.e("zxf", "file choose");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        mDynamicPermissionsScopeCoroutins = new DynamicPermissionsScopeCoroutines(this);
        mFragmentCenter = new DialogFragmentCenter(this);
        setContentView(R.layout.activity_browser);
        setImmerseLayout(findViewById(R.id.top_fl));
        AdvertisementUtil.onActivityCreated(this);
        getViews();
        setViews();
        init();
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            try {
                webview.loadUrl("about:blank");
                SensorsDataAutoTrackHelper.loadUrl2(webview, "about:blank");
                ViewGroup parent = (ViewGroup) webview.getParent();
                if (parent != null) {
                    parent.removeView(webview);
                }
                webview.destroy();
            } catch (Exception e) {
                Log.e("BrowserActivity", "onDestroy", e);
            }
        }
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (AppFeatureUtils.isTablet(BrowserActivity.this)) {
                        return super.onKeyDown(keyCode, event);
                    }
                    fullScreen();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No-op hook for subclasses, called after mPageFinishedTimes is raised on every page finish.
     */
    protected void onPageFinishedCallback(WebView webView, String url) {}

    protected void setWebViewAttribute() {

        // Uses a plain WebChromeClient when mWebUrl is set and contains the checked substring. In
        // every other case it uses HJWebChromeClient, which carries the fullscreen video, title
        // and file-chooser handling.
        if (mWebUrl != null && mWebUrl.contains("tudou")) {
            webview.setWebChromeClient(new WebChromeClient());
        } else {
            webview.setWebChromeClient(new HJWebChromeClient());
        }
        // 启用javascript
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE skips the HTTP cache and always fetches from the network, while AppCache
        // is enabled separately below.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setSoundEffectsEnabled(true);
        webview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setDomStorageEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes, or 8 MiB, stored under the application's cache
        // directory.
        webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webview.getSettings().setAppCachePath(appCacheDir);
        webview.getSettings().setAppCacheEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists from API 17 on. Passing false lets media
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webview.setDownloadListener(new ExternalDownloadListener());
    }

    /**
     * Hands each download URL to the system as an ACTION_VIEW Intent, which usually opens a
     * browser. No file is written here. If no app accepts it, the error is logged and nothing else
     * happens.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "download", e);
            }
        }
    }

    public class HJWebChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTopFL.setVisibility(View.VISIBLE);
            mTitleRL.setVisibility(View.VISIBLE);

            if (mCustomViewCB != null) {
                mCustomViewCB.onCustomViewHidden();
                mCustomViewCB = null;
            }

            ViewGroup vg = (ViewGroup) mCustomView.getParent();
            vg.removeView(mCustomView);
            vg.addView(webview);
            mCustomView = null;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            if (mAutoSetTitle) {
                // Posted to the handler, so the header changes on the main thread. Both title
                // views are updated whichever one is visible.
                handler.post(() -> {
                    mStarTV.setText(title);
                    mBrowserTitleTV.setText(title);
                });
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mTopFL.setVisibility(View.GONE);
            mTitleRL.setVisibility(View.GONE);

            ViewGroup vg = (ViewGroup) webview.getParent();
            vg.removeView(webview);
            vg.addView(view);
            mCustomView = view;
            mCustomViewCB = callback;

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mChooseFileCallback = filePathCallback;
            BrowserActivity.this.openFileChooser();
            return true;
        }
    }
}
