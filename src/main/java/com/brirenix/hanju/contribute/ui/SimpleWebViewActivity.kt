/*
 * Shows one agreement, notice or web page in a WebView, chosen by the integer "web_type" extra
 * that onCreate reads. onCreate reads the extras, binds the views and wires up the title bar, the
 * back and close buttons and mailto handling. onResume then loads the content once: by plain URL,
 * by URL with login headers, or by fetching HTML from AgreementApi in a coroutine. Fetched HTML is
 * cached in prefs under a key per type and reused when a later fetch returns empty text. The
 * coroutine scope belongs to the activity and is cancelled in onDestroy.
 */
package com.brirenix.hanju.contribute.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.m.c.UrlConfig
import com.brirenix.hanju.model.net.bean.SimpleWVResult
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.n.d.AgreementApi
import com.brirenix.hanju.tv_library.PrefsUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Implements CoroutineScope by delegating to its own MainScope, so the bare launch calls in the
 * fetch methods start on the main dispatcher and are cancelled with the activity.
 */
class SimpleWebViewActivity : BaseHJFragmentActivity(), CoroutineScope {
    private val scope = MainScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Content type from the "web_type" extra, or 0 when the extra is missing, which selects the
     * appeal fetch. It drives both the load branch in onResume and the title.
     */
    private var mType = 0
    @ColorRes
    private var mStatusBarColorId = 0
    /**
     * Prefs key for cached HTML, one per type: type 2 gives web_view_cache_2, so each fetched
     * agreement keeps its own copy.
     */
    private var mCacheText: String? = null

    private lateinit var mTitleTV: TextView
    private lateinit var mTitleRL: RelativeLayout
    private lateinit var mWV: WebView
    /**
     * Only types 5, 6, 7, 9, 10 and 11 read this; the other types ignore it.
     */
    private var mWebUrl: String? = null
    /**
     * Set on the first onResume, so coming back from another screen neither reloads nor refetches
     * the content.
     */
    private var mContentLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_webview_activity)
        setImmerseLayout(findViewById(R.id.status_bar_padding), R.color.white)
        mType = intent.getIntExtra("web_type", 0)
        mStatusBarColorId = intent.getIntExtra("colorId", R.color.status_bar_default)
        mWebUrl = intent.getStringExtra("web_url")
        mCacheText = "web_view_cache_$mType"
        // _findViews must run first, because _initViews reads the lateinit views and would throw
        // if they were still unset.
        _findViews()
        _initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels fetches still in flight, so their results are never loaded into a destroyed
        // WebView.
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (mContentLoaded) return
        mContentLoaded = true
        // A type with no branch here loads nothing and leaves the page blank.
        when (mType) {
            //投诉
            0 -> {
                _fetchAppealAgreementContent()
            }
            //投稿
            1 -> {
                _fetchContributeAgreementContent()
            }
            //免责声明
            2 -> {
                _fetchDisclaimAgreementContent()
            }
            //用户协议
            3 -> {
                _loadUserAgreementContent()
            }
            //隐私政策
            4 -> {
                _loadPrivacyAgreementContent()
            }
            // Sends the session's uid and token as request headers, together with fixed version
            // headers.
            10 -> {
                val headers = mutableMapOf<String, String>()
                val uid = UserSession.getLoginUid()
                headers.put("auth-uid", uid)
                val token = UserSession.getLoginToken()
                headers.put("auth-token", token)
                headers["vc"] = "a_5910"
                headers["vn"] = "5.9.1"
                mWV.loadUrl(mWebUrl, headers)
                // Each load is mirrored to the analytics helper with the same arguments.
                SensorsDataAutoTrackHelper.loadUrl2(mWV, mWebUrl, headers)
            }
            // Plain pages whose URL comes entirely from the caller's "web_url" extra.
            5,6,7,9,11 -> {
                mWV.loadUrl(mWebUrl)
                SensorsDataAutoTrackHelper.loadUrl2(mWV, mWebUrl)
            }
            //投稿须知
            8 -> {
                loadContributeNoticeContent()
            }
        }
    }

    private fun _findViews() {
        mTitleTV = findViewById<View>(R.id.title_tv) as TextView
        mWV = findViewById<View>(R.id.wv) as WebView
        mTitleRL = findViewById(R.id.contribution_agreement_title_rl)
        // Enabled before any content loads, so scripts run in both remote pages and fetched HTML.
        mWV.settings.javaScriptEnabled = true
    }

    private fun _initViews() {
        val titleBackgroundColor = ColorUtils.getColor(mStatusBarColorId)
        mTitleRL.setBackgroundColor(titleBackgroundColor)
        // From Lollipop on, the window paints the status bar itself in the chosen color, replacing
        // the white set in onCreate. Older versions instead run setImmerseLayout again with that
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = resources.getColor(mStatusBarColorId)
            }
        } else {
            setImmerseLayout(findViewById(R.id.status_bar_padding), mStatusBarColorId)
        }

        mWV.webViewClient = object : WebViewClient() {
            // Only mailto links are intercepted and passed to another app. Returning false for
            // every other URL lets the WebView navigate to it itself.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                var handled  = false
                if (url.startsWith(MAIL_TO_PROTOCOL)) {
                    handled = true
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@SimpleWebViewActivity.startActivity(intent)
                    } catch (e: Exception) {
                        Log.e("SimpleWebView", "handle mail to", e)
                    }
                }
                return handled
            }
        }

        findViewById<View>(R.id.back_pressed_iv).setOnClickListener {
            // Back walks the WebView history first and closes the screen only when there is no
            // earlier page; the close button skips the history.
            if (mWV.canGoBack()) {
                mWV.goBack()
            } else {
                finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(R.id.close_webview_tv).setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // set up webview title.
        mTitleTV.text = createWebTitleByType(mType)
    }

    private fun _fetchAppealAgreementContent() {
        // The network call is wrapped in AppDispatchers.withIO, and the WebView is updated after
        // it returns, inside the launch body on the main dispatcher. A null result loads nothing
        // and skips the cache fallback.
        launch {
            val simpleWVResult = AppDispatchers.withIO {
                ServiceFactory.getService(AgreementApi::class.java).getAppealAgreement()
            }
            simpleWVResult?.run {
                _loadSimpleWVResultIntoWebview(this)
            }
        }
    }

    private fun _fetchContributeAgreementContent() {
        launch {
            val simpleWVResult = AppDispatchers.withIO {
                ServiceFactory.getService(AgreementApi::class.java).getContributeAgreement()
            }
            simpleWVResult?.run {
                _loadSimpleWVResultIntoWebview(this)
            }
        }
    }

    /**
     * Same flow as the other fetches, for type 8.
     */
    private fun loadContributeNoticeContent() {
        launch {
            val simpleWVResult = AppDispatchers.withIO {
                ServiceFactory.getService(AgreementApi::class.java).getContributeNotice()
            }
            simpleWVResult?.run {
                _loadSimpleWVResultIntoWebview(this)
            }
        }
    }

    private fun _fetchDisclaimAgreementContent() {
        launch {
            val simpleWVResult = AppDispatchers.withIO {
                ServiceFactory.getService(AgreementApi::class.java).getDisclaimAgreement()
            }

            simpleWVResult?.run {
                _loadSimpleWVResultIntoWebview(this)
            }
        }
    }

    private fun _loadUserAgreementContent() {
        // A non-empty configured URL wins; a null or empty one falls back to the built-in address.
        val url = UrlConfig.config.userAgreementUrl()
        if (!TextUtils.isEmpty(url)) {
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else {
            mWV.loadUrl(USER_AGREEMENT_URL)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, USER_AGREEMENT_URL)
        }
    }

    private fun _loadPrivacyAgreementContent() {
        val url = UrlConfig.config.privacyPolicyUrl()
        if (!TextUtils.isEmpty(url)) {
            mWV.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, url)
        } else {
            mWV.loadUrl(PRIV_AGREEMENT_URL)
            SensorsDataAutoTrackHelper.loadUrl2(mWV, PRIV_AGREEMENT_URL)
        }
    }

    private fun _loadSimpleWVResultIntoWebview(result: SimpleWVResult) {
        // Non-empty text is shown and saved under this type's key, overwriting the older copy.
        // Empty text shows the last saved copy instead, and with no saved copy the page stays
        // blank.
        if (!TextUtils.isEmpty(result.text)) {
            mWV.loadDataWithBaseURL(null, result.text, "text/html", "UTF-8", null)
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(
                mWV,
                null,
                result.text,
                "text/html",
                "UTF-8",
                null
            )
            PrefsUtils.put(mCacheText, result.text)
        } else {
            val cacheText = PrefsUtils.get(mCacheText, "")
            if (!TextUtils.isEmpty(cacheText)) {
                mWV.loadDataWithBaseURL(null, cacheText, "text/html", "UTF-8", null)
                SensorsDataAutoTrackHelper.loadDataWithBaseURL2(
                    mWV,
                    null,
                    cacheText,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        }
    }

    /**
     * Maps a type to its title; types without a case, such as 12, get an empty title.
     */
    private fun createWebTitleByType(type: Int): String {
        var text = ""
        when (type) {
            0 -> {
                text = "投诉"
            }
            1 -> {
                text = "投稿协议"
            }
            2 -> {
                text = "免责声明"
            }
            3 -> {
                text = "用户协议"
            }
            4 -> {
                text = "隐私政策"
            }
            5 -> {
                text = "登录协议"
            }
            6 -> {
                text = "V享协议"
            }
            11 -> {
                text = "社区规范条例"
            }
            7 -> {
                text = "注销账号"
            }
            8 -> {
                text = "投稿须知"
            }
            9 -> {
                text = "原创声明"
            }
            10 -> {
                text = "忘记密码"
            }
        }
        return text
    }

    companion object {
        private const val USER_AGREEMENT_URL =
                "http://static.agreements.example/portal/uagreement_202001.html"
        private const val PRIV_AGREEMENT_URL =
                "http://static.agreements.example/portal/ppolicy_202001.html"
        /**
         * Prefix that shouldOverrideUrlLoading matches to catch mail links.
         */
        private const val MAIL_TO_PROTOCOL = "mailto:"
    }
}
