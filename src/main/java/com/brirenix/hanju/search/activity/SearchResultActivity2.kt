/*
 * Search results screen that takes the query from the launching intent, records it in history and
 * stats, and shows results in three tabbed fragments. The fragments run the searches and report
 * back through OnSearchCallback. When a result comes back empty, the tabs are swapped for a
 * recycler showing recommended series and a paged list of recommended videos. Network calls run as
 * coroutines on mMainScope, which is created in initView and cancelled in onDestroy. The intent
 * must be read before views are set up, because the initial search and the fragment arguments both
 * use mSearchWord.
 */
package com.brirenix.hanju.search.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.BeanParser
import com.brirenix.hanju.common.IntentParams
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.bean.FragmentTabItem
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.api.HotSearchApi
import com.brirenix.hanju.model2.data.bean.RecommendVideoPage
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendSeries
import com.brirenix.hanju.model2.data.parse.SvrSearchRecommendVideo
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder
import com.brirenix.hanju.module.screenshot.ScreenshotReportData
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.search.adapter.SearchEmptyDelegateAdapter
import com.brirenix.hanju.search.fragment.SearchShortVideoFragment
import com.brirenix.hanju.search.fragment.SearchSynthesizeFragment
import com.brirenix.hanju.search.fragment.SearchTelevisionFragment
import com.brirenix.hanju.search.history.SearchHistory
import com.brirenix.hanju.search.listener.OnSearchCallback
import com.brirenix.hanju.stats.search.SearchStatsCounter
import com.brirenix.hanju.stats.search.SearchStatsReporter
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.brirenix.hanju.common.util.ResUtil
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.share.ShareUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.litepal.LitePalApplication

class SearchResultActivity2 : BaseHJFragmentActivity(), OnSearchCallback {

    private var mCurrentTab = 0
    private var mSearchWord = ""
    private var mSearchRefer: String = "search_input"
    private var mSource = ""
    /**
     * Wall-clock time in milliseconds of the last search doSearch accepted; it drives the 2000 ms
     * throttle.
     */
    private var mLastSearchTime = 0L
    /**
     * Created in initView and cancelled in onDestroy; while it is null, the safe-call launches do
     * nothing.
     */
    private var mMainScope : CoroutineScope? = null
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mSearchTV: TextView
    private lateinit var mClearRL: RelativeLayout
    private lateinit var mSearchET: EditText
    private lateinit var mSearchResultRL: RelativeLayout
    private lateinit var mSearchTabLayout: SlidingTabLayout
    private lateinit var mSearchResultVP: HackyViewPager
    private lateinit var mPagerAdapter: BaseAdaptableFragmentPagerAdapter
    private var mSynthesizeFragment: SearchSynthesizeFragment? = null
    private var mShortVideoFragment: SearchShortVideoFragment? = null
    private var mTelevisionFragment: SearchTelevisionFragment? = null
    private lateinit var mEmptyRV: PosWatcherRecyclerView
    private lateinit var mEmptyAdapter: SearchEmptyDelegateAdapter
    private var mPageAgent: PageRequestAgent<HotVideoItem>? = null
    /**
     * Time of the last accepted empty-result recommendation load; it drives the 60000 ms throttle.
     */
    private var mLastRequestRecommendVideoTime: Long = 0L
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Page number for the recommended-video request, set by the page agent's loadPage.
     * loadRecommendVideo reads it when the request runs, and handleResult reads it when the
     * response is handled.
     */
    private var mPage: Int = 1

    companion object {
        /**
         * Both intervals are milliseconds, since they are compared against differences of
         * System.currentTimeMillis().
         */
        private const val SEARCH_INTERVAL_DURATION_SECOND = 2000L
        private const val REQUEST_RECOMMEND_VIDEOS_INTERVAL_DURATION_SECOND = 60000L
    }

    /**
     * The views are lateinit, so initView must run before initListener. initIntentParams must run
     * first so that initSearch and initResultVP see the real query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hj_search_result_layout2)
        val statusBarHiderView: View = findViewById(R.id.out_container)
        setImmerseLayout(statusBarHiderView)
        initIntentParams()
        initView()
        initListener()
    }

    /**
     * A missing key falls back to a default: an empty word, the "search_input" refer, or an empty
     * source.
     */
    private fun initIntentParams() {
        val intentParams = IntentParams.read(intent)
        mSearchWord = intentParams["search_word"] ?: ""
        mSearchRefer = intentParams["search_refer"] ?: "search_input"
        mSource = intentParams["from"] ?: ""
    }

    /**
     * The coroutine scope is created before the empty-state list is built, so its page agent can
     * launch requests.
     */
    private fun initView() {
        mMainScope = MainScope()
        mBackRL = findViewById(R.id.back_rl)
        mSearchTV = findViewById(R.id.search_tv)
        mClearRL = findViewById(R.id.clear_rl)
        mSearchET = findViewById(R.id.search_et)
        mSearchResultRL = findViewById(R.id.search_result_rl)
        mSearchTabLayout = findViewById(R.id.search_tab_layout)
        mSearchResultVP = findViewById(R.id.search_result_vp)
        mEmptyRV = findViewById(R.id.search_empty_rv)
        mInputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        initSearch()
        initResultVP()
        initEmptyRV()
    }

    private fun initListener() {
        mBackRL.setOnClickListener {
            hideSoftInput()
            finish()
        }
        // The submit event is sent before doSearch, so it is reported even when doSearch then
        // drops the search because it is throttled or empty.
        mSearchTV.setOnClickListener {
            val searchWord = mSearchET.text.toString().trim()
            val eventBuilder = EventBuilder.create("search_submit")
            eventBuilder.put("source", mSource)
            eventBuilder.put("keyword", searchWord)
            eventBuilder.send()
            doSearch(searchWord)
        }
        mClearRL.setOnClickListener {
            mSearchET.setText("")
        }
        mSearchET.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // A hardware Enter delivers both a down and an up event. Only ACTION_UP (or the
                // IME search action) clicks, giving one submit per press, while returning true
                // consumes both events.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.action == KeyEvent.ACTION_UP) {
                    mSearchTV.performClick()
                }
                true
            } else {
                false
            }
        })
    }

    /**
     * Unlike doSearch, this records the initial word without the throttle or the empty check, so
     * even an empty word reaches saveAndStatSearch.
     */
    private fun initSearch() {
        mSearchET.setText(mSearchWord)
        // Places the cursor after the prefilled word.
        mSearchET.setSelection(mSearchWord.length)
        saveAndStatSearch(mSearchWord)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
    }

    /**
     * Page indices are fixed by the order of addition: 0 is synthesize, 1 is television and 2 is
     * short video. onSwitchTab and createScreenShotData depend on these indices. An
     * offscreenPageLimit of 3 keeps all three pages alive.
     */
    private fun initResultVP() {
        mPagerAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mSearchResultVP.adapter = mPagerAdapter
        mSearchResultVP.offscreenPageLimit = 3
        mSearchResultVP.currentItem = 0
        mSearchTabLayout.setViewPager(mSearchResultVP)

        mSynthesizeFragment = SearchSynthesizeFragment()
        mSynthesizeFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
        val synthesizeTabItem = FragmentTabItem(mSynthesizeFragment, ResUtil.getString(R.string.hj_search_fragment_synthesize_tab_name))
        mPagerAdapter.addFragment(synthesizeTabItem)
        mSynthesizeFragment?.setCallback(this)

        mTelevisionFragment = SearchTelevisionFragment()
        mTelevisionFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
        val televisionTabItem = FragmentTabItem(mTelevisionFragment, ResUtil.getString(R.string.hj_search_fragment_television_tab_name))
        mPagerAdapter.addFragment(televisionTabItem)
        mTelevisionFragment?.setCallback(this)

        mShortVideoFragment = SearchShortVideoFragment()
        mShortVideoFragment?.setArguments(mSearchWord, mSearchRefer, mSource)
        val shortVideoTabItem = FragmentTabItem(mShortVideoFragment, ResUtil.getString(R.string.hj_search_fragment_short_video_tab_name))
        mPagerAdapter.addFragment(shortVideoTabItem)
        mShortVideoFragment?.setCallback(this)
        // The tab strip was bound before any fragment was added, so it must be refreshed to show
        // the three titles.
        mSearchTabLayout.notifyDataSetChanged()
    }

    /**
     * Builds the no-result view, which holds a top tip, recommended series and recommended videos.
     * The page agent is bound to the video adapter with pages of 4 and calls back into loadPage
     * for every load.
     */
    private fun initEmptyRV() {
        val layoutManager = VirtualLayoutManager(this)
        mEmptyAdapter = SearchEmptyDelegateAdapter(layoutManager)
        mEmptyRV.layoutManager = layoutManager
        mEmptyRV.adapter = mEmptyAdapter
        mEmptyAdapter.getRecommendSeriesAdapter().setSourceAndSearchWord(mSource, mSearchWord)
        mEmptyAdapter.getRecommendVideoAdapter().setSourceAndSearchWord(mSource, mSearchWord)
        mPageAgent = object : PageRequestAgent<HotVideoItem>() {
            override fun loadPage(adapterId: Int, pageId: Int, pullForData: Boolean) {
                // A pull refresh always restarts at page 1; otherwise the agent's pageId is used,
                // for example 3 when the third page is requested.
                mPage = if (pullForData) {
                    1
                } else {
                    pageId
                }
                loadRecommendVideo(pullForData)
            }
        }
        mPageAgent?.bindRecyclerView(mEmptyRV)
        mPageAgent?.bindAdapter(mEmptyAdapter.getRecommendVideoAdapter())
        mPageAgent?.setPageSize(4)
    }

    /**
     * Drops the call when less than 2000 ms have passed since the last accepted search, or when
     * the word is empty. For example, a last search at 10000 and now at 11500 gives 1500 < 2000,
     * so the call is ignored. A dropped call does not move mLastSearchTime.
     */
    private fun doSearch(searchWord: String) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - mLastSearchTime < SEARCH_INTERVAL_DURATION_SECOND
                || TextUtils.isEmpty(searchWord)) {
            return
        }
        mLastSearchTime = currentTime
        mSearchWord = searchWord.trim()
        mSearchRefer = "search_input"
        hideSoftInput()
        if (mCurrentTab == 0) {
            EventTracker.track(this, "search_result_tab_show", "综合")
        }
        // Returns to the first page. Only the synthesize fragment searches at once; the other two
        // just store the new word and refer.
        mSearchResultVP.currentItem = 0
        mSynthesizeFragment?.doSearch(mSearchWord, mSearchRefer)
        mShortVideoFragment?.resetWordAndRefer(mSearchWord, mSearchRefer)
        mTelevisionFragment?.resetWordAndRefer(mSearchWord, mSearchRefer)
        saveAndStatSearch(mSearchWord)
    }

    /**
     * Each accepted search is added to the history store, and the stats reporter, counter and a
     * counting event all run. The event uses the application context from LitePal.
     */
    private fun saveAndStatSearch(searchWord: String) {
        SearchHistory.store.add(searchWord)
        SearchStatsReporter.report()
        SearchStatsCounter.count()
        EventTracker.track(LitePalApplication.getContext(), "search_hanju_count")
    }

    private fun hideSoftInput() {
        mInputMethodManager?.hideSoftInputFromWindow(mSearchET.windowToken, 0)
    }


    /**
     * A result counts as empty when it is null or when its star, series and video lists are all
     * null or empty. In that case the empty-state list replaces the result tabs, is scrolled to
     * the top, and shows the referral tip, which is null for a null result. Any non-empty list
     * restores the tabs.
     */
    override fun onResultCallback(result: SvrSearchResult?) {
        if (result == null || (result.starList.isNullOrEmpty() && result.seriesList.isNullOrEmpty() && result.videoList.isNullOrEmpty())) {
            // no result
            mEmptyRV.visibility = View.VISIBLE
            mSearchResultRL.visibility = View.GONE
            mEmptyRV.scrollToPosition(0)
            mEmptyAdapter.getTopEmptyAdapter().setReferralResult(result?.referralTip)
            val eventBuilder = EventBuilder.create("search_result_received")
            eventBuilder.put("source", mSource)
            eventBuilder.put("keyword", mSearchWord)
            eventBuilder.put("tab", "未搜索到结果")
            eventBuilder.put("result_count", 0)
            eventBuilder.send()
            loadRecommendDataWhenEmptyResult()
        } else {
            mEmptyRV.visibility = View.GONE
            mSearchResultRL.visibility = View.VISIBLE
        }
    }

    /**
     * Throttled to once per 60000 ms. A second empty result 30000 ms after the first is shown
     * without reloading. The timestamp is set before the requests start, so a failed load also
     * blocks retries for that window.
     */
    private fun loadRecommendDataWhenEmptyResult() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - mLastRequestRecommendVideoTime < REQUEST_RECOMMEND_VIDEOS_INTERVAL_DURATION_SECOND) {
            return
        }
        mLastRequestRecommendVideoTime = currentTime
        // Series load once in this coroutine. The videos are loaded separately through
        // loadFirstPage, which calls loadPage and then loadRecommendVideo, so the two requests run
        // at the same time.
        mMainScope?.launch(Dispatchers.Main) {
            val recommendResponse = AppDispatchers.execute {
                val api = ServiceFactory.create(HotSearchApi::class.java)
                api.recommendSeries()
            }
            // On a parse failure or a non-zero rescode, a toast is shown, but the adapter is still
            // assigned. A failed parse therefore leaves the series data null.
            val recommendSeries = BeanParser.parse(recommendResponse, SvrSearchRecommendSeries::class.java) as? SvrSearchRecommendSeries
            if (recommendSeries == null || recommendSeries.rescode != 0) {
                ToastUtils2.show(R.string.feed_fragment_error_tip)
            }
            mEmptyAdapter.getRecommendSeriesAdapter().data = recommendSeries?.recommends
        }
        mPageAgent?.loadFirstPage()
    }

    /**
     * A null response or a non-zero rescode marks the page load as failed in the agent so it can
     * retry. Otherwise the data goes through handleResult.
     */
    private fun loadRecommendVideo(pullForData: Boolean) {
        mMainScope?.launch(Dispatchers.Main) {
            val recommendVideos = AppDispatchers.execute {
                val api = ServiceFactory.create(HotSearchApi::class.java)
                api.recommendVideos(mPage)
            }
            if (recommendVideos == null || recommendVideos.rescode != 0) {
                mPageAgent?.notifyLoadFail()
                ToastUtils2.show(R.string.feed_fragment_error_tip)
            } else {
                handleResult(recommendVideos, pullForData)
            }
        }
    }

    /**
     * Copies the response-level danmu onto every video. The data is then wrapped with the refresh
     * flag and the current page, so the agent can replace the list or append to it.
     */
    private fun handleResult(data: SvrSearchRecommendVideo, pullForData: Boolean) {
        data.videos?.forEach {
            it.danmu = data.danmu
        }
        val request = RecommendVideoPage().apply {
            this.data = data
            this.refresh = pullForData
            this.page = mPage
        }
        mPageAgent?.handleRequest(request)
    }

    /**
     * Only tab value 2 is handled, and it moves the pager to index 1, the television page.
     */
    override fun onSwitchTab(tab: Int) {
        if (tab == 2) {
            mSearchResultVP.currentItem = 1
        }
    }

    /**
     * Re-runs the current word and is subject to the same throttle and empty checks as a typed
     * search.
     */
    override fun onRetrySearch() {
        doSearch(mSearchWord)
    }

    /**
     * Attaches the visible series list from the synthesize page (0) or the television page (1),
     * but only when that list is non-empty. The short-video page adds none. The search history is
     * always attached.
     */
    override fun createScreenShotData(): ScreenShotData {
        val screenShotData = ScreenShotData("search")
        val extraScreenShotData = ScreenshotReportData()
        when (mSearchResultVP.currentItem) {
            0 -> {
                val sns = mSynthesizeFragment?.getVisibleSeriesList()
                if (!sns.isNullOrEmpty()) {
                    extraScreenShotData.sns = sns
                }
            }
            1 -> {
                val sns = mTelevisionFragment?.getVisibleSeriesList()
                if (!sns.isNullOrEmpty()) {
                    extraScreenShotData.sns = sns
                }
            }
            else -> {}
        }
        // Search HJ history.
        extraScreenShotData.history = SearchHistory.store.history
        screenShotData.data = ScreenshotDataBuilder.build(extraScreenShotData)
        return screenShotData
    }

    /**
     * The result goes to the base class first and then to ShareUtils.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data)
    }
}
