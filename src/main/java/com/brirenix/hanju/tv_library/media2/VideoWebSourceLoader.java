/*
 * Resolves playable stream URLs for one video and reports them through the inherited mCallback, as
 * onSourceLoad with a list of VideoSource or as onLoadError. start picks a path from mVideoSrc.
 * The youku, baiduyun, qq and script-supported sources load a blank page into the shared WebView
 * and then inject a provider script that calls a global JS function. Any other source loads the
 * real page and keeps injecting a JS bridge object. Script calls come back through
 * WebInterface.alert, which dispatches on a method name to report sources, run regexes, make HTTP
 * requests, write m3u8 text to the cache dir or RSA-encrypt. mLoadSuccess, mLoadGeneration and
 * mLoadTimedOut are shared by the main-thread handler, the JS bridge thread and a timeout thread,
 * and decide whether a late result or the 10 second timeout gets reported.
 */
package com.brirenix.hanju.tv_library.media2;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirenix.hanju.tv_library.b.FileUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.f.ScriptRunner;
import com.brirenix.hanju.tv_library.h.HttpRequest;
import com.brirenix.hanju.tv_library.h.HttpRequest2;
import com.brirenix.hanju.tv_library.h.HttpRequest3;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.tv.e.VideoLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A provider must be set through the static setVideoSourceLoaderIf before start, and inject must
 * run before start because start reads the fields it copies.
 */
public class VideoWebSourceLoader extends VideoLoader {
    /**
     * Set once a result or error has been reported, or on cancel. The polling loop stops
     * rescheduling once it is true. It is volatile because the main thread, the JS bridge thread
     * and the timeout thread all read it.
     */
    volatile boolean mLoadSuccess = false;
    /**
     * Bumped by each start and each webviewLoadVideoSrc under this object's lock. A timeout thread
     * holds the value it started with, so only a timeout for the newest load can fail it.
     */
    private int mLoadGeneration = 0;
    /**
     * Set only by finishByTimeout. While it is true, markLoadSuccess refuses, so a source that
     * arrives after the timeout error is not also reported. Each new load clears it.
     */
    private boolean mLoadTimedOut = false;

    /**
     * Name of a JS function taken from a "webviewload" bridge call. While it is set, the next
     * videosrc result goes back into that function as the first URL instead of to mCallback. It is
     * then cleared.
     */
    private String mLoadCallbackFunc;
    /**
     * Once true, the "finished" branch of onLoadResource is skipped, so bridge_HttpRequest2 is
     * called at most once while it stays set. cancel, youkusrc and bdysrc also set it.
     */
    private boolean mYoukuLoadFinished = false;

    int mPassTime = 0;
    private final int mRetryTime = 10000;

    String mVideoSrc;
    String mPageUrl;
    String mVid;
    /**
     * Counts finished page loads from whichever client is installed. The polling loop injects the
     * bridge only after it reaches 2.
     */
    int mPageFinishedTimes = 0;
    int mLoadWebJsTimes = 0;
    String mPid;
    int mLevel;
    String mExtra;

    /**
     * Held weakly so the loader does not keep the view alive. Every use checks get() for null and
     * skips the WebView work when the view is gone.
     */
    WeakReference<RalmezaWebView> mWebViewRef;
    /**
     * Bound to the main looper, because WebView methods must be called on the UI thread. Work from
     * the bridge and timeout threads reaches the view by posting here.
     */
    Handler handler;
    /**
     * Static, so one provider serves every loader instance. start does nothing at all while it is
     * null, and mCallback is not told.
     */
    static VideoSourceLoaderIf mVideoSourceLoaderIf;
    /**
     * Source template cached on the first onLoadResource that finds a provider, shared by all
     * instances. If the provider returns null, the lookup is tried again on the next resource.
     */
    static String mSourceJs;

    /**
     * Supplies JS source strings. getGeneralSrcScript is run through ScriptRunner
     * (getVideoSrcByPage, isJSM3u8Support) and is also injected into the WebView (getM3u8 and
     * callback calls). The other three are injected before calling getYoukuEp, getQQSrc and
     * getBdySrc.
     */
    public interface VideoSourceLoaderIf {
        public String getSourceTemplate();
        public String getGeneralSrcScript();
        public String getYkScript();
        public String getQQScript();
        public String getBdyScript();
    }

    /**
     * The Handler uses Looper.getMainLooper() explicitly, so the loader can be built on any
     * thread.
     */
    public VideoWebSourceLoader(RalmezaWebView webView) {
        super();
        mWebViewRef = new WeakReference<RalmezaWebView>(webView);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void inject(VideoInfo videoInfo) {
        mVideoSrc = videoInfo.videoSrc;
        mVid = videoInfo.vid;
        mPid = videoInfo.pid;
        mPageUrl = videoInfo.pageUrl;
        mLevel = videoInfo.level;
        mExtra = videoInfo.extra;
    }

    /**
     * All of the work happens asynchronously. start returns right after choosing and launching one
     * load path, and results arrive later through mCallback.
     */
    @Override
    public void start() {
        Log.d("VideoSrcLoader", "loadVideoSrc src:" + mVideoSrc + ", pid:" + mPid + ", pageUrl:" + mPageUrl);
        // A new load: an earlier load's timeout neither blocks its success nor fails it.
        synchronized (this) {
            mLoadTimedOut = false;
            mLoadGeneration++;
        }

        if (mVideoSourceLoaderIf != null) {
            try {
                if (StringUtils.isEmpty(mVideoSrc)) {
                    mVideoSrc = ScriptRunner.callScript(mVideoSourceLoaderIf.getGeneralSrcScript(), "getVideoSrcByPage", new String[] {mPageUrl});

                    if (StringUtils.isEmpty(mVideoSrc)) {
                        mVideoSrc = getVideoSrcByPage(mPageUrl);
                    }
                }

                // Order matters. The three fixed names win first; then isJSM3u8Support must return
                // exactly "true" for the injected-script path. Anything else, including "unknown",
                // loads the real page.
                if (StringUtils.isEqual(mVideoSrc, "youku")) {
                    loadYoukuVideoSrc();
                } else if (StringUtils.isEqual(mVideoSrc, "baiduyun")) {
                    loadBaiduyunVideoSrc();
                } else if (StringUtils.isEqual(mVideoSrc, "qq")) {
                    loadQQVideoSrc();
                } else if (StringUtils.isEqual("true", ScriptRunner.callScript(mVideoSourceLoaderIf.getGeneralSrcScript(), "isJSM3u8Support", new String[]{mVideoSrc}))) {
                    loadGeneralVideoSrc();
                } else {
                    webviewLoadVideoSrc();
                }
            } catch (Exception e){
                if (mCallback != null) {
                    mCallback.onLoadError("");
                }
            }
        }
    }

    /**
     * Setting mLoadSuccess stops the polling loop and makes a pending timeout do nothing. Blanking
     * the page ends the page load. A second call does nothing, because the flag is already set.
     */
    @Override
    public void cancel() {
        if (!mLoadSuccess) {
            mLoadSuccess = true;
            mYoukuLoadFinished = true;

            RalmezaWebView webView = mWebViewRef.get();
            if (webView != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            webView.loadUrl("about:blank");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("VideoSrcLoader", "cancelLoading webview onpause");
                    }
                });
            }
        }
    }

    public static void setVideoSourceLoaderIf(VideoSourceLoaderIf videoSourceLoaderIf) {
        mVideoSourceLoaderIf = videoSourceLoaderIf;
    }

    /**
     * Returns true only for the current generation while nothing has been reported yet. For
     * example, if a load at generation 3 is replaced by start (generation 4), the old thread
     * wakes, sees 3 != 4 and returns false without reporting.
     */
    private synchronized boolean finishByTimeout(int generation) {
        if (generation != mLoadGeneration || mLoadSuccess) {
            return false;
        }
        mLoadSuccess = true;
        mLoadTimedOut = true;
        return true;
    }

    /**
     * Only a timeout makes this refuse. It does not check mLoadSuccess, so each videosrc result
     * that arrives before a timeout is reported.
     */
    private synchronized boolean markLoadSuccess() {
        if (mLoadTimedOut) {
            return false;
        }
        mLoadSuccess = true;
        return true;
    }

    /**
     * Loads the real page with JS enabled and the bridge object registered. A 100 ms loop injects
     * the ralmeza wrapper once the page has finished twice. A separate thread fails the load after
     * 10 s unless a result or a newer load came first. It runs from start, and from the youkusrc
     * error and webviewload bridge calls.
     */
    final void webviewLoadVideoSrc() {
        final int generation;
        synchronized (this) {
            mLoadSuccess = false;
            mLoadTimedOut = false;
            // A fresh generation makes the timeout thread of any earlier load here stop counting,
            // even one that is still sleeping.
            generation = ++mLoadGeneration;
        }
        mPassTime = 0;
        mPageFinishedTimes = 0;
        mLoadWebJsTimes = 0;
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.setWebViewClient(new WebViewClient(){
                            // this client takes the place of the page-load callback's: it counts
                            // the finished loads that the bridge injection below waits for
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                mPageFinishedTimes ++;
                            }

                            @Override
                            public void onLoadResource(WebView view, String url) {
                                // After success or cancel, resource events are ignored.
                                if (mLoadSuccess) {
                                    return;
                                }

                                if (mSourceJs == null && mVideoSourceLoaderIf != null) {
                                    mSourceJs = mVideoSourceLoaderIf.getSourceTemplate();
                                }

                                if (mSourceJs == null) {
                                    return;
                                }
                                // The template's onLoadResource gets each resource URL with
                                // mVideoSrc and mVid. Only the exact string "finished" counts. It
                                // leads to bridge_HttpRequest2('') on a blank page with the
                                // general script loaded.
                                String js = ScriptRunner.callScript(mSourceJs, "onLoadResource",
                                        new String[]{url, mVideoSrc, mVid});
                                if (StringUtils.isEqual("finished", js)) {
                                    Log.d("VideoSrcLoader", "finished onLoadResource");
                                    if (!mYoukuLoadFinished) {
                                        mYoukuLoadFinished = true;
                                        loadCallbackFunc("bridge_HttpRequest2", "");
                                        // Clearing it sends a later videosrc result to mCallback,
                                        // not back into JS.
                                        mLoadCallbackFunc = null;
                                    }
                                }
                            }
                        });

                        WebSettings webViewSetting = webView.getSettings();
                        // The interface name must match the one used inside loadJavaScript's
                        // wrapper, or ralmeza.send finds no object.
                        webViewSetting.setJavaScriptEnabled(true);
                        //给webview添加js接口
                        webView.addJavascriptInterface(new WebInterface(), "_shanghaibaoyunwangluo");
                        webView.loadUrl(mPageUrl);
                        // 页面加载两次以上后反复注入js桥，直到加载结束
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RalmezaWebView currentView = mWebViewRef.get();
                                if (currentView != null) {
                                    try {
                                        // Injection starts only after two finished loads and is
                                        // then repeated on every 100 ms tick.
                                        if (mPageFinishedTimes >= 2) {
                                            mLoadWebJsTimes ++;
                                            loadJavaScript(currentView);
                                        }
                                        // The tag becomes "true" when a videosrc or videosrcex
                                        // call arrives. If that call reported nothing (for
                                        // example, videosrc with no level keys), mLoadSuccess is
                                        // still false here, so the next tick reports an error.
                                        if ("true".equals(currentView.getTag()) && !mLoadSuccess) {
                                            mLoadSuccess = true;
                                            if (mCallback != null) {
                                                mCallback.onLoadError("");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The loop reschedules until mLoadSuccess is set by a result,
                                // cancel or timeout. If the view has been collected, it keeps
                                // ticking without work until the timeout sets the flag.
                                if (!mLoadSuccess) {
                                    handler.postDelayed(this, 100);
                                }
                            }
                        }, 100);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.e("VideoSrcLoader", "WebView is null");
        }
        // This thread starts even when the WebView is null, so that case still ends in onLoadError
        // after about 10 s. It never touches the view.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    Thread.sleep(10000);
                    if (finishByTimeout(generation)) {
                        if (mCallback != null) {
                            mCallback.onLoadError("");
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt only logs the error, and no error is reported.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Installs the page-finished callback, blanks the page, and 200 ms later injects the youku
     * script and calls getYoukuEp. Both tasks go through the same main-thread handler, so the
     * injection runs after the blank load has been started. Unlike webviewLoadVideoSrc, this path
     * starts no timeout thread.
     */
    private void loadYoukuVideoSrc(){
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            setWebViewCallback(webView);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadUrl("about:blank");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String js = mVideoSourceLoaderIf.getYkScript();
                        // With no script, nothing is injected and nothing is reported.
                        if (StringUtils.isEmpty(js)) {
                            return;
                        }
                        // mVid and mPageUrl are spliced in as single-quoted JS string literals.
                        webView.loadUrl("javascript:" + js + ";getYoukuEp('" + mVid + "', \"04\", '" + mPageUrl + "');");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Same sequence as the youku path: blank page, then after 200 ms the baiduyun script and a
     * getBdySrc call with the vid and page URL. Without a script, nothing happens.
     */
    private void loadBaiduyunVideoSrc(){
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            setWebViewCallback(webView);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadUrl("about:blank");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String js = mVideoSourceLoaderIf.getBdyScript();
                        if (StringUtils.isEmpty(js)) {
                            return;
                        }
                        webView.loadUrl("javascript:" + js + ";getBdySrc('" + mVid + "', '" + mPageUrl + "');");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Same sequence again, with the QQ script and getQQSrc.
     */
    private void loadQQVideoSrc(){
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            setWebViewCallback(webView);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadUrl("about:blank");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String js = mVideoSourceLoaderIf.getQQScript();
                        if (StringUtils.isEmpty(js)) {
                            return;
                        }
                        webView.loadUrl("javascript:" + js + ";getQQSrc('" + mVid + "', '" + mPageUrl + "');");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Loads a tiny placeholder document instead of about:blank. Then it injects the whole general
     * script, and in a second loadUrl calls getM3u8. Exceptions on this path report an error,
     * unlike the three paths above.
     */
    private void loadGeneralVideoSrc(){
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            setWebViewCallback(webView);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadData("<body  >aaa</body>", "text/html", "UTF-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView != null) {
                            String js = mVideoSourceLoaderIf.getGeneralSrcScript();
                            if (StringUtils.isEmpty(js)) {
                                return;
                            }
                            webView.loadUrl("javascript:" + js);
                            Log.d("VideoSrcLoader", "load general video src");

                            // The level is appended without quotes as a JS number. For example,
                            // mLevel 2, src "s", pid "p" and page "u" give
                            // javascript:getM3u8('k11', 's', 'p', 'u', 2);
                            String param = new StringBuilder()
                                    .append("javascript:").append("getM3u8('").append("k11")
                                    .append("', '").append(mVideoSrc)
                                    .append("', '").append(mPid)
                                    .append("', '").append(mPageUrl)
                                    .append("', ").append(mLevel).append(");")
                                    .toString();
                            Log.d("VideoSrcLoader", param);
                            webView.loadUrl(param);
                        }
                    } catch (Exception e){
                        if (mCallback != null) {
                            mCallback.onLoadError("");
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Used for two calls: bridge_HttpRequest2 with an empty argument from onLoadResource, and
     * mLoadCallbackFunc with the first source URL from videosrc. For example, callback "cb" and
     * param "x" produce javascript:cb('x'); after the general script has been loaded.
     */
    private void loadCallbackFunc(final String callbackFunc, final String param) {
        RalmezaWebView webView = mWebViewRef.get();
        if (webView != null) {
            setWebViewCallback(webView);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadData("<body  >aaa</body>", "text/html", "UTF-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView != null) {
                            String js = mVideoSourceLoaderIf.getGeneralSrcScript();
                            if (StringUtils.isEmpty(js)) {
                                return;
                            }
                            webView.loadUrl("javascript:" + js);
                            Log.d("VideoSrcLoader", "load general video src callback");

                            String paramString = "javascript:" + callbackFunc + "('" + param + "');";
                            Log.d("VideoSrcLoader", paramString);
                            webView.loadUrl(paramString);
                        }
                    } catch (Exception e){
                        if (mCallback != null) {
                            mCallback.onLoadError("");
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Reads the whole body at the URL with line breaks removed, or returns null on any failure.
     * The read is blocking network I/O, so it cannot run on the main thread.
     */
    private String getWebJs(String webUrl) {
        String result = null;
        try {
            URL url = new URL(webUrl);
            result = inputStream2String(url.openStream());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Plain substring tests on the whole URL, where the first match in this order wins. For
     * example, any URL containing "qq" returns "qq" even if it also contains "youku". Null or
     * empty input returns "unknown".
     */
    private String getVideoSrcByPage(String pageUrl) {
        if (StringUtils.isEmpty(pageUrl)) {
            return "unknown";
        }

        if (pageUrl.indexOf("qq") >= 0) {
            return "qq";
        } else if (pageUrl.indexOf("youku") >= 0) {
            return "youku";
        } else if (pageUrl.indexOf("tudou") >= 0) {
            return "tudou";
        } else if (pageUrl.indexOf("iqiyi") >= 0) {
            return "iqiyi";
        } else if (pageUrl.indexOf("mgtv") >= 0) {
            return "mgtv";
        } else if (pageUrl.indexOf("acfun") >= 0) {
            return "acfun";
        } else if (pageUrl.indexOf("bilibili") >= 0) {
            return "bilibili";
        } else if (pageUrl.indexOf("sohu") >= 0) {
            return "sohu";
        } else if (pageUrl.indexOf("letv") >= 0) {
            return "letv";
        }

        return "unknown";
    }

    /**
     * Reads UTF-8 lines and joins them with no separator, so "a\nb" becomes "ab".
     */
    public static String inputStream2String(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuffer out = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
        }
        return out.toString();
    }

    /**
     * Defines the global ralmeza object. Its send serializes the json argument and wraps the
     * callback name in literal double quotes, so alert receives "\"fn\"" rather than "fn". The
     * trailing void(0) keeps the javascript: URL from replacing the page with the expression's
     * value.
     */
    final void loadJavaScript(RalmezaWebView webView){
        try {
            webView.loadUrl("javascript:var ralmeza={}; ralmeza.send = function(method, json, callback){return _shanghaibaoyunwangluo.alert(method, JSON.stringify(json), '\"'+callback+'\"');};ralmeza.isValidMethod = function(methodname){return _shanghaibaoyunwangluo.isValidMethod(methodname);};void(0);");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each finished page load bumps mPageFinishedTimes and, until success, re-injects the ralmeza
     * wrapper. The file-URL access setting is posted to the main thread and applied only from API
     * 16, where that setter exists.
     */
    public void setWebViewCallback(RalmezaWebView webView) {
        webView.setOnWebViewLoadCallback(new RalmezaWebView.WebViewLoadCallback() {

            @Override
            public void onPageStart(RalmezaWebView view, WebView webView, String loadUrl) {
            }

            @Override
            public void onPageFinished(RalmezaWebView view, WebView webView, String loadUrl) {
                mPageFinishedTimes ++;
                if (mLoadSuccess) {
                    return;
                }
                loadJavaScript(view);
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        webView.getSettings().setAllowFileAccessFromFileURLs(true);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    class WebInterface {
        public WebInterface() {}

        @JavascriptInterface
        public String alert(String method, String param, String callback){
            try {
                // Keys "0" to "3" in param are quality levels. For example,
                // {"0":"a","2":"b","m3u8":true} gives two sources, level 0 and level 2, both
                // flagged m3u8.
                if (StringUtils.isEqual(method, "videosrc")) {
                    RalmezaWebView webView = mWebViewRef.get();
                    if (webView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.setTag("true");
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    Log.d("VideoSrcLoader", "videosrc");
                    JSONObject json = new JSONObject(param);
                    boolean isM3U8 = json.optBoolean("m3u8", false);
                    List<VideoSource> videoSources = new ArrayList<VideoSource>();
                    for (Integer level = 0; level <= 3; ++ level) {
                        String videoSrc = json.optString(level.toString(), null);
                        if (!StringUtils.isEmpty(videoSrc)) {
                            VideoSource videoSource = new VideoSource();
                            videoSource.setUrl(videoSrc);
                            videoSource.setLevel(level);
                            videoSource.setM3u8(isM3U8);
                            videoSources.add(videoSource);
                            Log.d("VideoSrcLoader", "level:" + level + ", " + "videoSrc:" + Html.fromHtml(videoSrc).toString());
                            Log.e("VideoParse", "video parse playurl : " + videoSrc);
                        }
                    }

                    if (videoSources.size() > 0) {
                        // After a timeout, this returns null, so the error that was already
                        // reported is not followed by sources.
                        if (!markLoadSuccess()) {
                            return null;
                        }

                        if (!StringUtils.isEmpty(mLoadCallbackFunc)) {
                            // The list is built in ascending level order, so this is the lowest
                            // level that was present.
                            String url = videoSources.get(0).getUrl();
                            loadCallbackFunc(mLoadCallbackFunc, url);
                            mLoadCallbackFunc = null;
                        } else {
                            if (mCallback != null) {
                                mCallback.onSourceLoad(videoSources);
                            }
                        }
                    }
                } else if (StringUtils.isEqual(method, "videosrcex")) {
                    RalmezaWebView webView = mWebViewRef.get();
                    if (webView != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    webView.setTag("true");
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    Log.d("VideoSrcLoader", "videosrcex");
                    JSONObject json = new JSONObject(param);
                    boolean isM3U8 = json.optBoolean("m3u8", false);
                    List<VideoSource> videoSources = new ArrayList<VideoSource>();
                    for (Integer level = 0; level <= 3; ++ level) {
                        String videoSrc = json.optString(level.toString(), null);
                        if (!StringUtils.isEmpty(videoSrc)) {
                            VideoSource videoSource = new VideoSource();
                            videoSource.setUrl(videoSrc);
                            videoSource.setLevel(level);
                            videoSource.setM3u8(isM3U8);
                            videoSources.add(videoSource);
                            Log.d("VideoSrcLoader", "level:" + level + ", " + "videoSrc:" + Html.fromHtml(videoSrc).toString());
                            Log.e("VideoParse", "video parse playurl : " + videoSrc);
                        }
                    }

                    if (videoSources.size() > 0) {
                        if (!markLoadSuccess()) {
                            return null;
                        }

                        if (mCallback != null) {
                            mCallback.onSourceLoad(videoSources);
                        }
                    } else {
                        if (mCallback != null) {
                            mCallback.onLoadError("");
                        }
                    }
                } else if (StringUtils.isEqual(method, "regexec")) {
                    JSONObject json = new JSONObject(param);
                    String text = json.optString("text");
                    String exp = json.optString("exp");
                    int index = json.optInt("index");
                    Log.d("VideoSrcLoader", "regexec exp:" + exp + " index:" + index);
                    Pattern pattern = Pattern.compile(exp);
                    Matcher matcher = pattern.matcher(text);
                    if (matcher.find() && matcher.groupCount() >= index) {
                        String src = matcher.group(index);
                        Log.d("VideoSrcLoader", "video:" + src);
                        return src;
                    }
                } else if (StringUtils.isEqual(method, "log")) {
                    JSONObject json = new JSONObject(param);
                    String jsLog = json.optString("msg");
                    Log.d("VideoSrcLoader", "jsLog:" + jsLog);
                } else if (StringUtils.isEqual(method, "HttpRequest")) {
                    JSONObject json = new JSONObject(param);
                    String url = json.optString("url");
                    Log.d("VideoSrcLoader", "url:" + url);
                    Iterator<String> keys = json.keys();
                    HashMap<String, String> params = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        if (!StringUtils.isEqual("url", key)) {
                            params.put(key, json.optString(key));
                        }
                    }
                    HttpRequest httpRequester = new HttpRequest();
                    String result = httpRequester.request(url, params);
                    return result;
                } else if (StringUtils.isEqual(method, "youkusrc")) {
                    mYoukuLoadFinished = true;
                    Log.d("VideoSrcLoader", "youkusrc");
                    JSONObject json = new JSONObject(param);
                    boolean err = json.optBoolean("error", false);
                    if (err) {
                        webviewLoadVideoSrc();
                        return null;
                    }
                    JSONArray jsonArray = json.optJSONArray("levels");
                    if (jsonArray != null && jsonArray.length() > 0){
                        int[] levels = new int[jsonArray.length()];
                        for (int i=0;i<jsonArray.length();i++){
                            Integer level = (Integer) jsonArray.get(i);
                            levels[i] = level;
                        }

                        String m3u8 = json.optString("m3u8");

                        // Without a cache dir, this returns with nothing reported.
                        File cacheDir = FileUtils.getCacheDir();
                        if (cacheDir == null) {
                            return null;
                        }
                        String path = cacheDir.getAbsolutePath()
                                + File.separator + System.currentTimeMillis() + ".m3u8";
                        if (!writeFile(path, m3u8)) {
                            if (mCallback != null) {
                                mCallback.onLoadError("");
                            }
                            return null;
                        }

                        Log.d("VideoSrcLoader", "levels:" + levels);
                        List<VideoSource> videoSources = new ArrayList<VideoSource>();
                        // The outer loop runs over levels, so the output is sorted ascending and
                        // levels outside 0 to 3 are dropped. For example, levels [3,1] give
                        // sources at level 1 and then level 3. A duplicated level gives a
                        // duplicated entry.
                        for (Integer level = 0; level <= 3; ++ level) {
                            for (int i = 0; i < levels.length; ++ i) {
                                if (levels[i] == level) {
                                    VideoSource videoSource = new VideoSource();
                                    videoSource.setUrl(path);
                                    videoSource.setLevel(level);
                                    videoSources.add(videoSource);
                                    Log.e("VideoParse", "video parse 2 playurl : " + path);
                                }
                            }
                        }
                        if (videoSources.size() > 0) {
                            // mLoadSuccess is set directly, not through markLoadSuccess, so
                            // mLoadTimedOut is not consulted here.
                            mLoadSuccess = true;
                            if (mCallback != null) {
                                mCallback.onSourceLoad(videoSources);
                            }
                        }
                    }
                } else if (StringUtils.isEqual(method, "HttpRequest2")) {
                    JSONObject json = new JSONObject(param);
                    String url = json.optString("url");
                    Log.d("VideoSrcLoader", "request2 url:" + url);
                    Iterator<String> keys = json.keys();
                    HashMap<String, String> params = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        if (!StringUtils.isEqual("url", key)) {
                            params.put(key, json.optString(key));
                        }
                    }
                    HttpRequest2 httpRequester = new HttpRequest2();
                    String result = httpRequester.request(url, params);
                    return result;
                } else if (StringUtils.isEqual(method, "bdysrc")) {
                    mYoukuLoadFinished = true;
                    Log.d("VideoSrcLoader", "bdysrc");
                    JSONObject json = new JSONObject(param);
                    boolean err = json.optBoolean("error", false);
                    if (err) {
                        int errcode = json.optInt("errcode");
                        if (errcode == 0) {
                            errcode = -1;
                        }
                        if (mCallback != null) {
                            mCallback.onLoadError(errcode + "");
                        }
                        return null;
                    }

                    String m3u8 = json.optString("m3u8");
                    if (StringUtils.isEmpty(m3u8)) {
                        return null;
                    }

                    File cacheDir = FileUtils.getCacheDir();
                    if (cacheDir == null) {
                        return null;
                    }
                    String path = cacheDir.getAbsolutePath()
                            + File.separator + System.currentTimeMillis() + ".m3u8";
                    if (!writeFile(path, m3u8)) {
                        if (mCallback != null) {
                            mCallback.onLoadError("");
                        }
                        return null;
                    }

                    List<VideoSource> videoSources = new ArrayList<VideoSource>();
                    VideoSource videoSource = new VideoSource();
                    videoSource.setUrl(path);
                    // Always one source at level 2, not flagged as m3u8, carrying the extra value
                    // copied by inject.
                    videoSource.setLevel(2);
                    videoSource.setM3u8(false);
                    videoSource.setExtra(mExtra);
                    videoSources.add(videoSource);

                    if (videoSources.size() > 0) {
                        mLoadSuccess = true;
                        if (mCallback != null) {
                            mCallback.onSourceLoad(videoSources);
                        }
                    }
                } else if (StringUtils.isEqual(method, "webviewload")) {
                    JSONObject json = new JSONObject(param);
                    mLoadCallbackFunc = json.optString("callback");
                    webviewLoadVideoSrc();
                } else if (StringUtils.isEqual(method, "Base64Encrypt")) {
                    JSONObject json = new JSONObject(param);
                    String ck = json.optString("ck");
                    String pk = json.optString("pk");

                    return base64Encrypt(ck, pk);
                } else if (StringUtils.isEqual(method, "HttpRequest3")) {
                    JSONObject json = new JSONObject(param);
                    String url = json.optString("url");
                    Log.d("VideoSrcLoader", "url3:" + url);
                    Iterator<String> keys = json.keys();
                    HashMap<String, String> params = new HashMap<>();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        if (!StringUtils.isEqual("url", key)) {
                            params.put(key, json.optString(key));
                        }
                    }
                    HttpRequest3 httpRequester = new HttpRequest3();
                    String result = httpRequester.request(url, params);
                    return result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reports 1 only for these two names and 0 for everything else, including names that alert
         * does handle.
         */
        @JavascriptInterface
        public int isValidMethod(String method) {
            if (StringUtils.isEqual(method, "Base64Encrypt")
                    || StringUtils.isEqual(method, "HttpRequest3")) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * 用Base64编码的RSA私钥pk加密ck，返回Base64编码的结果，失败时返回空串
         */
        private String base64Encrypt(String ck, String pk) {
            try {
                // pk must be Base64 text of a PKCS#8 DER key. A decode or key error falls through
                // to the empty-string return.
                byte[] ckb = Base64.decode(pk, Base64.DEFAULT);
                PKCS8EncodedKeySpec ckspec = new PKCS8EncodedKeySpec(ckb);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PrivateKey priK = kf.generatePrivate(ckspec);

                Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                ci.init(Cipher.ENCRYPT_MODE, priK);

                // ck is encoded with the platform default charset. PKCS1 padding caps input at the
                // key size in bytes minus 11 (245 bytes for a 2048-bit key), and longer input
                // makes this throw. Base64.DEFAULT output includes line breaks.
                byte[] rand = ci.doFinal(ck.getBytes());
                return Base64.encodeToString(rand, Base64.DEFAULT);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Overwrites any file at path, using default-charset bytes, and closes the stream through
         * try-with-resources. It returns false on any exception, and callers then report
         * onLoadError.
         */
        private boolean writeFile(String path, String content) {
            try (FileOutputStream outputStream = new FileOutputStream(path)) {
                outputStream.write(content.getBytes());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

    }
}
