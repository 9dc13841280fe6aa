/*
 * Runs a web page's video inside the inherited browser webview and measures viewing. After a page
 * load it retries every second to inject a fullscreen observer and, when wmode is nonzero, to
 * parse the video source. The page answers through VideoWebInterface, whose handlers set the flags
 * that end these retries. While resumed it asks the page for the video time every five seconds,
 * counting only steady progress toward watch time and the one-time pid save. A parsed source hands
 * off to VideoWebAdvActivity and closes this page, and foreground time is reported in buckets on
 * destroy.
 */
package com.brirenix.hanju.ui.activity.browser;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.brirenix.hanju.media.activity.VideoWebAdvActivity;
import com.brirenix.hanju.model.bean.webvideo.WebVideoSourceResult;
import com.brirenix.hanju.model2.data.entity.dao.PlayRecordDao;
import com.brirenix.hanju.module.core.script.JsScriptHelper;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.record.watch.WatchTimeStore;
import com.brirenix.hanju.tv_library.webview.WebInterface;
import com.ralmeza.common.base.g.JsonUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBrowserActivity extends BrowserActivity {
    private static final String TAG = "VideoBrowserActivity";
    /**
     * Time of the last onResume in ms. onPause adds the gap since then to duration, which sums
     * foreground ms across all resumes.
     */
    private long resumeTimeMillis;
    private long duration = 0;

    /**
     * Polling period in ms. handleVideoTime expects currentTime to grow by 5 s between polls and
     * writes that 5 as a literal.
     */
    private static final int GET_VIDEO_TIME_GAP = 5000;
    /**
     * Video position in seconds from the previous poll reply.
     */
    private int mLastVideoTime = 0;
    // 总的观看时间
    private int mWatchTimeSec = 0;
    private String mSid;
    private String mPid;
    /**
     * The wmode extra, defaulting to 0. At 0 no source parse is attempted, and a missing source
     * does not keep the retry loop alive.
     */
    private int mWebMode;
    /**
     * These flags are written by VideoWebInterface handlers. additionalJsRunnable reads them to
     * decide whether to retry, and mPidSaved limits the pid save to once.
     */
    private boolean mAddObserverSuccess = false;
    private boolean mLoadVideoSuccess = false;
    private boolean mPidSaved = false;

    /**
     * The check is <= before incrementing, so up to 91 observer attempts run (counter 0 through
     * 90).
     */
    private static final int MAX_ADD_OBSERVER_TIMES = 90;
    private int mAddObserverTimes = 0;

    private Runnable getVideoTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps a single scheduled instance, so a repeat post
            // from onResume cannot double the polling rate.
            handler.removeCallbacks(getVideoTimeRunnable);
            handler.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        // When available, the helper script is injected before each getVideoTime
                        // call, which receives the current page url.
                        String script = JsScriptHelper.getScript();
                        if (script != null) {
                            String scriptUrl = "javascript:" + script;
                            webview.loadUrl(scriptUrl);
                            SensorsDataAutoTrackHelper.loadUrl2(webview, scriptUrl);
                        }
                        String getVdieoTime = "javascript:getVideoTime('" + mWebUrl + "');";
                        webview.loadUrl(getVdieoTime);
                        SensorsDataAutoTrackHelper.loadUrl2(webview, getVdieoTime);
                    } catch (Exception e) {
                        Log.e(TAG, "get video time", e);
                    }
                }
            });
            // Reschedules itself every 5000 ms; only onPause's removeCallbacks stops the loop.
            handler.postDelayed(getVideoTimeRunnable, GET_VIDEO_TIME_GAP);
        }
    };

    private Runnable additionalJsRunnable = new Runnable() {
        private void addFullscreenObserver() {
            if (!mAddObserverSuccess && mAddObserverTimes <= MAX_ADD_OBSERVER_TIMES) {
                mAddObserverTimes++;
                try {
                    String script = JsScriptHelper.getScript();
                    if (script != null) {
                        String scriptUrl = "javascript:" + script;
                        webview.loadUrl(scriptUrl);
                        SensorsDataAutoTrackHelper.loadUrl2(webview, scriptUrl);
                    }
                    String fullscreenObserve = "javascript:fullscreenObserve('" + mWebUrl + "');";
                    webview.loadUrl(fullscreenObserve);
                    SensorsDataAutoTrackHelper.loadUrl2(webview, fullscreenObserve);
                } catch (Exception e) {
                    Log.e(TAG, "add fullscreen observer", e);
                }
            }
        }

        private void parseVideoSource() {
            try {
                String parseVideoSource = "javascript:parseVideoSourceNew(null, false, " + mWebMode + ");";
                webview.loadUrl(parseVideoSource);
                SensorsDataAutoTrackHelper.loadUrl2(webview, parseVideoSource);
            } catch (Exception e) {
                Log.e(TAG, "parse video source", e);
            }
        }

        @Override
        public void run() {
            // Retries continue while the source is still missing in a nonzero wmode, or while the
            // observer is unconfirmed and attempts remain. With wmode 0 and no onAddEvent reply,
            // the loop ends once the counter passes 90. With wmode 1 and no webvideosrc reply, it
            // repeats every second until onPause.
            handler.removeCallbacks(additionalJsRunnable);
            // 如果 视频资源尚未加载成功 或者 事件尚未添加成功，1秒以后重新触发
            if ((!mLoadVideoSuccess && mWebMode != 0) || (!mAddObserverSuccess && mAddObserverTimes <= MAX_ADD_OBSERVER_TIMES)) {
                // The JS is posted to the webview, while the next retry is queued on handler one
                // second later.
                webview.post(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            addFullscreenObserver();
                            if (mWebMode != 0) {
                                parseVideoSource();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "additional js", e);
                        }
                    }
                });
                handler.postDelayed(additionalJsRunnable, 1000);
            }
        }
    };

    class VideoWebInterface extends WebInterface {
        public VideoWebInterface() {
            addCustomMethodFunction();
        }
        /**
         * 上报播放的时长
         * @param spanSec 当次视频片段的观看时间，秒
         */
        private void reportWatchTime(int spanSec) {
            // The guard tests the running total, which the caller has already raised by 5. So only
            // an empty pid or sid keeps the span out of the store and the play record.
            if (StringUtils.isEmpty(mPid) || StringUtils.isEmpty(mSid) || mWatchTimeSec <= 0) {
                return;
            }
            WatchTimeStore.addWatchTime(spanSec);
            PlayRecordDao.savePlayTime(mSid, spanSec);
        }

        private void addCustomMethodFunction() {
            // Handlers are registered by name in the inherited mMethodFunctionMap. onAddEvent and
            // webvideosrc set the flags that end the retry loop.
            mMethodFunctionMap.put("onAddEvent", new MethodFunction() {
                @Override
                public String handle(String msg) {
                    mAddObserverSuccess = true;
                    return null;
                }
            });
            mMethodFunctionMap.put("onFullscreen", new MethodFunction() {
                @Override
                public String handle(String msg) {
                    fullScreen();
                    return null;
                }
            });
            mMethodFunctionMap.put("onGetVideoTime", new MethodFunction() {
                @Override
                public String handle(String msg) {
                    handleVideoTime(msg);
                    return null;
                }
            });
            mMethodFunctionMap.put("webvideosrc", new MethodFunction() {
                @Override
                public String handle(String msg) {
                    return handleVideoSrc(msg);
                }
            });
        }

        private void handleVideoTime(String msg) {
            try {
                JSONObject data = new JSONObject(msg);
                int now = data.optInt("currentTime", 0);
                // The 5 s are counted only when the position moved 4 to 6 s since the last poll.
                // Last 100 and now 105 gives 0 and counts. Now 112 after a seek gives 2 and is
                // skipped, as is now 100 while paused (5).
                if (Math.abs(now - mLastVideoTime - 5) <= 1) {
                    // 如果视频时间增加了5秒（参数GET_VIDEO_TIME_GAP），视频在正常播放
                    mWatchTimeSec += (GET_VIDEO_TIME_GAP / 1000);
                    reportWatchTime(GET_VIDEO_TIME_GAP / 1000);
                    // Once the total exceeds the store's threshold, the pid is saved for this sid
                    // and in the store, once per activity instance.
                    if (mWatchTimeSec > WatchTimeStore.getThreshold() && !mPidSaved) {
                        PlayRecordDao.savePid(mSid, mPid);
                        WatchTimeStore.setSavedPid(mPid);
                        mPidSaved = true;
                    }
                }
                // Updated on every parsed reply, counted or not, so after a seek the next poll is
                // compared with the new position.
                mLastVideoTime = now;
            } catch (JSONException e) {
                Log.e(TAG, "onGetVideoTime", e);
            }
        }

        private String handleVideoSrc(String msg) {
            // Set before parsing, so even a reply that fails to parse stops the source retries.
            mLoadVideoSuccess = true;
            LogUtil.d("dev", "msg:" + msg);
            try {
                WebVideoSourceResult result = JsonUtils.fromJson(msg, WebVideoSourceResult.class);
                if (result != null) {
                    Intent intent = new Intent();
                    intent.setClass(VideoBrowserActivity.this, VideoWebAdvActivity.class);
                    intent.putExtra("result", result);
                    // sid and seriesNo (default 0) come from this activity's own intent. The page
                    // then finishes, so it does not stay under the player.
                    intent.putExtra("sid", getIntent().getStringExtra("sid"));
                    intent.putExtra("seriesNo", getIntent().getIntExtra("seriesNo", 0));
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Log.e(TAG, "handleVideoSrc", e);
            }
            return null;
        }
    }

    @Override
    protected void init() {
        super.init();
        mSid = getIntent().getStringExtra("sid");
        mPid = getIntent().getStringExtra("pid");
        mWebMode = getIntent().getIntExtra("wmode", 0);
        // Registers the bridge object the page's JS calls, under the name given here.
        webview.addJavascriptInterface(new VideoWebInterface(), "_shanghaibaoyunwangluo");
    }

    @Override
    protected void onDestroy() {
        // Runs before super. onPause has already added the last foreground span by the time
        // onDestroy is called.
        statPlayTime();
        super.onDestroy();
    }

    @Override
    protected void onPageFinishedCallback(WebView webView, String url) {
        super.onPageFinishedCallback(webView, url);
        handler.post(additionalJsRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        duration += (System.currentTimeMillis() - resumeTimeMillis);
        // Both loops stop while in the background; onResume restarts them.
        handler.removeCallbacks(getVideoTimeRunnable);
        handler.removeCallbacks(additionalJsRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        handler.postDelayed(getVideoTimeRunnable, GET_VIDEO_TIME_GAP);
        // Restarts the retry loop only if a page has already finished loading; otherwise
        // onPageFinishedCallback starts it.
        if (mPageFinishedTimes > 0) {
            handler.post(additionalJsRunnable);
        }
    }

    private void statPlayTime() {
        // Integer division turns the total ms into seconds, which picks the bucket. 59999 ms gives
        // 59, which is "0~60"; 250000 gives "60~300"; 1200000 gives "1200+".
        if (duration / 1000 < 60) {
            EventTracker.onEvent(this, "web_play_duration", "0~60");
        } else if (duration / 1000 < 300) {
            EventTracker.onEvent(this, "web_play_duration", "60~300");
        } else if (duration / 1000 < 600) {
            EventTracker.onEvent(this, "web_play_duration", "300~600");
        } else if (duration / 1000 < 1200) {
            EventTracker.onEvent(this, "web_play_duration", "600~1200");
        } else {
            EventTracker.onEvent(this, "web_play_duration", "1200+");
        }
    }
}
