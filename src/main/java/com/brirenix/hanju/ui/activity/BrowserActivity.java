/*
 * Shows a web page or an episode's play page in a WebView and measures how long it is watched. The
 * URL comes from the intent, or else from the local database row for the requested episode. A
 * JavaScript bridge receives the page's video position. Steps of about five seconds are credited
 * and saved as watched time, and the episode is marked watched once a threshold is passed.
 * Foreground time is summed between onResume and onPause and reported as a bucketed event in
 * onDestroy. Fullscreen video swaps the WebView for the page's custom view and turns the screen to
 * landscape.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesReportData;
import com.brirenix.hanju.tv_library.util.StringUtils;
import com.brirenix.hanju.tv_library.media.progress.PlayProgressStore;
import com.ralmeza.common.stat.StatisticsUtil;
import com.ralmeza.common.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class BrowserActivity extends BaseActivity {
    WebView webView;
    private TextView titleView;
    RelativeLayout hintLayout;
    private TextView hintInfoView;
    private TextView urlView;
    TextView starTitleView;

    /**
     * Milliseconds spent in the foreground, summed over every resume and pause pair.
     */
    private long playDuration = 0;

    String url;

    private View customView;
    private long resumeStartTime;
    private WebChromeClient.CustomViewCallback customViewCallback;
    Handler handler;
    FrameLayout topFrame;
    RelativeLayout titleLayout;
    /**
     * When above zero, onResume posts reloadTask straight away.
     */
    int pendingResumeCount = 0;

    private String sid;
    private String pid;
    /**
     * Cleared once the page has sent its first onGetVideoTime call.
     */
    private boolean videoTimeUnknown = true;
    private final int delayMs = 5000;
    /**
     * Video position from the previous onGetVideoTime call. The next call is measured against it.
     */
    private int lastVideoTime = 0;
    /**
     * Seconds credited as watched in this activity. saveWatchedTime saves nothing while it is
     * zero.
     */
    private int watchedSeconds = 0;
    boolean eventAdded = false;
    int reportCount = 0;

    private final int pollLimit = 90;
    /**
     * Makes sure the episode is marked watched at most once per activity.
     */
    private boolean watchReported = false;
    /**
     * When false, the URL, the normal title and the open-in-browser button are hidden, and
     * starTitleView is shown instead.
     */
    private boolean needShowGoto = true;
    /**
     * When true, HJWebChromeClient posts each page title it receives to TitleSetTask.
     */
    private boolean autoTitle = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_browser);
        setImmerseLayout(findViewById(R.id.top_fl));
        bindViews();
        // The extras must be read before setupWebView, because it checks needShowGoto and url.
        url = getIntent().getStringExtra("url");
        needShowGoto = getIntent().getBooleanExtra("need_show_goto", true);
        autoTitle = getIntent().getBooleanExtra("auto_title", false);
        setupWebView();
        loadContent();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.title_tv);
        hintLayout = (RelativeLayout) findViewById(R.id.hint_rl);
        hintInfoView = (TextView) findViewById(R.id.hint_info);
        urlView = (TextView) findViewById(R.id.url_tv);
        starTitleView = (TextView) findViewById(R.id.star_title_tv);
        topFrame = (FrameLayout) findViewById(R.id.top_fl);
        titleLayout = (RelativeLayout) findViewById(R.id.hanju_detail_title_ll);
    }

    private void setupWebView() {
        if (!needShowGoto) {
            starTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
            findViewById(R.id.goto_browser_rl).setVisibility(View.GONE);
        }
        webView.setWebViewClient(new BrowserWebViewClient(this));
        // Tudou pages get a plain WebChromeClient. They therefore get no fullscreen swap and no
        // title forwarding.
        if(url != null && url.contains("tudou")){
            webView.setWebChromeClient(new WebChromeClient());
        }else{
            webView.setWebChromeClient(new HJWebChromeClient());
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cached content is used whenever it exists, even if it has expired; the network is used
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setSoundEffectsEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The application cache may grow to 8 MB.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setDownloadListener(new DownloadStarter());
        // The bridge is exposed under this name. The script from injectBridgeScript calls it by
        // that name.
        webView.addJavascriptInterface(new JsBridge(), "_shanghaibaoyunwangluo");
        findViewById(R.id.back_rl).setOnClickListener(new BrowserBackClickListener(this));
        findViewById(R.id.hint_cancel).setOnClickListener(new HintCancelListener(this));
        findViewById(R.id.goto_browser_rl).setOnClickListener(new GotoClickListener(this));
        handler.postDelayed(new LoadTimeoutTask(this), 5000L);
    }

    private void loadContent() {
        sid = getIntent().getStringExtra("sid");
        pid = getIntent().getStringExtra("pid");
        int seriesNo = getIntent().getIntExtra("seriesNo", 0);
        String serialName = getIntent().getStringExtra("title");
        String src = getIntent().getStringExtra("src");
        // With a source name, the hint reads "正在进入" followed by that name; without one, the hint
        // is hidden.
        if (!StringUtils.isEmpty(src)) {
            hintInfoView.setText("正在进入" + src);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(url)) {
            titleView.setText(serialName);
            starTitleView.setText(serialName);
            // This check repeats the outer one, so it always passes here.
            if (!StringUtils.isEmpty(url)) {
                urlView.setText(url);
                webView.loadUrl(url);
            }
        } else {
            // The intent's episode number counts from zero, but the stored serialNo counts from
            // one. Java adds before it joins the strings, so seriesNo 0 gives the text "1".
            List<PlayItemView> playList = DataSupport.where("sid = ? and serialNo = ?",
                    sid, seriesNo + 1 + "").find(PlayItemView.class);
            if (playList != null && playList.size() > 0) {
                PlayItemView play = playList.get(0);
                // The episode title reads as the series name, then "第", the one-based number, then
                // "集".
                titleView.setText(String.format("%s第%s集", play.getSerialName(), seriesNo + 1));
                String page = play.getPage();
                if (!StringUtils.isEmpty(page)) {
                    webView.loadUrl(page);
                } else {
                    // With no page for the episode there is nothing to show, so the activity
                    // closes.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeStartTime = System.currentTimeMillis();
        // Restarts the heartbeat on every resume. onPause removes it, so it never runs while the
        // activity is paused.
        handler.postDelayed(keepAliveTask, delayMs);
        if (pendingResumeCount > 0) {
            handler.post(reloadTask);
        }
    }

    Runnable keepAliveTask = new HeartbeatTask(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last onResume. Android always calls onPause before onDestroy, so
        // the total is complete when it is reported.
        playDuration += System.currentTimeMillis() - resumeStartTime;
        handler.removeCallbacks(keepAliveTask);
        handler.removeCallbacks(reloadTask);
    }

    Runnable reloadTask = new ReloadTask(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first steps back through the page history. With no history left in landscape, it
        // leaves fullscreen. In every other case the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                result = true;
            } else {
                int ori = getResources().getConfiguration().orientation; //获取屏幕方向
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    exitFullscreen();
                    result = true;
                }
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            try {
                webView.loadUrl("<body  >aaa</body>");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup webParent = (ViewGroup) webView.getParent();
            if (webParent != null) {
                webParent.removeView(webView);
            }
            webView.destroy();
        }
        // Drops every pending task, including the heartbeat and the load timeout, so none of them
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        reportPlayDuration();
        super.onDestroy();
    }

    private void reportPlayDuration() {
        // The total is compared in whole seconds. For example, 250000 ms is 250 seconds and falls
        // in "60~300".
        if (playDuration / 1000 < 60) {
            StatisticsUtil.onEventValue(this, "web_play_duration", "0~60");
        }
        else if (playDuration / 1000 < 300) {
            StatisticsUtil.onEventValue(this, "web_play_duration", "60~300");
        }
        else if (playDuration / 1000 < 600) {
            StatisticsUtil.onEventValue(this, "web_play_duration", "300~600");
        }
        else if (playDuration / 1000 < 1200) {
            StatisticsUtil.onEventValue(this, "web_play_duration", "600~1200");
        }
        else {
            StatisticsUtil.onEventValue(this, "web_play_duration", "1200+");
        }
    }

    private void saveWatchedTime(int seconds) {
        // Nothing is saved unless both an episode id and a series id exist and some time has been
        // credited.
        if (StringUtils.isEmpty(pid) || StringUtils.isEmpty(sid) || watchedSeconds <= 0) {
            return;
        }
        // The same seconds go into the overall play total and into the series' own record.
        PlayProgressStore.addPlayTime(seconds);
        SeriesReportData.savePlayTime(sid, seconds);
    }
    private void injectBridgeScript(WebView view) {
        try {
            // Defines a page object whose send passes the method, the JSON as text and the quoted
            // callback name to the bridge's alert. The ending void(0) keeps the javascript: URL
            // from replacing the page with a result.
            view.loadUrl("javascript:var ralmeza={};" +
                    " ralmeza.send = function(method, json, callback){" +
                    "return _shanghaibaoyunwangluo.alert(method, JSON.stringify(json), '\"'+callback+'\"');};" +
                    "ralmeza.isValidMethod = function(methodname){" +
                    "return _shanghaibaoyunwangluo.isValidMethod(methodname);" +
                    "};void(0);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class JsBridge {
        public JsBridge(){
        }
        @JavascriptInterface
        public String alert(String method, String json, String callbackLabel) {
            if (StringUtils.isEqual(method, "onGetVideoTime")) {
                try {
                    JSONObject data = new JSONObject(json);
                    // A missing currentTime counts as 0.
                    int time = data.optInt("currentTime", 0);
                    // only a step of about 5 seconds since the last report counts as watched time
                    int duration = 5;
                    // A step counts only if the new position is within one second of the last
                    // position plus 5. For example, after 100, a value of 104, 105 or 106 is
                    // credited, but 110 after a seek is not.
                    boolean valid = (Math.abs(time - lastVideoTime - duration) <= 1);
                    if (valid) {
                        watchedSeconds += duration;
                        saveWatchedTime(duration);
                        // The check uses strictly greater than the threshold. Once it has fired,
                        // watchReported stops it from firing again.
                        if (watchedSeconds > PlayProgressStore.getWatchedThreshold() && !watchReported) {
                            SeriesReportData.saveWatchedPid(sid, pid);
                            PlayProgressStore.markWatched(pid);
                            watchReported = true;
                        }
                    }
                    // The position is updated even for steps that don't count. The next step is
                    // then measured from where the video really is.
                    lastVideoTime = time;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even when the JSON could not be parsed.
                videoTimeUnknown = false;
            } else if (StringUtils.isEqual(method, "onFullscreen")) {
                // exitFullscreen only posts to the handler. The work therefore leaves the bridge
                // thread and runs on the main thread.
                exitFullscreen();
            } else if (StringUtils.isEqual(method, "onAddEvent")) {
                eventAdded = true;
            }
            return null;
        }

        @JavascriptInterface
        public int isValidMethod(String method) {
            // Returns 1 only for "selectPhoto" and "closePage", and 0 for every other name.
            return (StringUtils.isEqual(method, "selectPhoto")
                    || StringUtils.isEqual(method, "closePage")) ? 1 : 0;
        }
    }
    public class HJWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Enters fullscreen by turning the screen to landscape and hiding both header bars.
            // The WebView is then replaced by the video view in the same parent, and the callback
            // is kept so onHideCustomView can end it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            topFrame.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        @Override
        public void onHideCustomView() {
            // Does nothing unless a custom view is showing. Otherwise it undoes onShowCustomView
            // step by step.
            if (customView != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                topFrame.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                if(customViewCallback != null){
                    // The callback is told once, then dropped, so it can't be told twice.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Only the fullscreen flag is removed; FLAG_LAYOUT_NO_LIMITS stays on the window.
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (autoTitle) {
                // The title is posted to the handler rather than applied here.
                handler.post(new TitleSetTask(this, title));
            }
        }

    }

    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            // The download is not done in the WebView. An ACTION_VIEW intent hands the URL to
            // whichever app accepts it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    final void scheduleRefresh() {
        // The refresh runs 200 ms after the call.
        handler.postDelayed(new DelayedRefreshTask(this), 200);
    }
    public void exitFullscreen() {
        // The no-argument Handler was made on the main thread in onCreate. Posting to it makes
        // this safe to call from the bridge thread.
        handler.post(new ExitFullscreenTask(this));
    }

}
