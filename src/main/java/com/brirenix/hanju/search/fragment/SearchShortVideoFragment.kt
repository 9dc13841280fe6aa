/*
 * Shows short-video search results for the current search word as a paged list. Each page is
 * fetched from the search API on a network dispatcher and handed to a page agent. The agent calls
 * loadPage, which sets mPage and calls loadData. loadData parses the response, updates the error
 * or empty views, and passes the converted page items back to the agent. The first load waits
 * until the tab becomes visible, and resetWordAndRefer clears the list so the next visible tab
 * reloads with the new word.
 */
package com.brirenix.hanju.search.fragment

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.BeanParser
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.api.HotSearchApi
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.search.adapter.SearchShortVideoAdapter
import com.brirenix.hanju.search.adapter.SearchShortVideoDelegateAdapter
import com.ralmeza.common.base.analytics.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchShortVideoFragment : BaseSearchResultFragment() {

    private var mAdapter: SearchShortVideoDelegateAdapter? = null
    private var mPageAgent: PageRequestAgent<HotVideoItem>? = null

    /**
     * Makes onVisible start the agent only once per search word; resetWordAndRefer clears it to
     * allow a fresh start.
     */
    private var mInitData = false

    private fun loadData(isRefresh: Boolean) {
        showLoadingOrErrorView(isRefresh, false)
        mMainScope?.launch(Dispatchers.Main) {
            val bean = AppDispatchers.withNetwork {
                ServiceFactory.get(HotSearchApi::class.java).search(mSearchWord, mSearchRefer, 1, mPage)
            }
            // A response that doesn't parse as SvrSearchResult becomes null and is handled like a
            // nonzero rescode.
            val searchResult = BeanParser.parse(bean, SvrSearchResult::class.java) as? SvrSearchResult
            val success = searchResult != null && searchResult.rescode == 0
            // The full error view appears only when a refresh fails, while the agent's showError
            // still runs for any failed page.
            showLoadingOrErrorView(false, !success && isRefresh)
            if (searchResult == null || searchResult.rescode != 0) {
                mPageAgent?.showError()
                ToastUtils2.show(R.string.examine_network)
                return@launch
            }
            // Scrolling to the top, the empty view and the video stat report apply only to the
            // first page.
            if (isRefresh) {
                mResultRV?.scrollToPosition(0)
                showEmptyView(searchResult.videoList.isNullOrEmpty(), searchResult.referralTip)
                searchResult.videoAb?.let { VideoStatReporter.report(it) }
            }
            val pageItems: HotVideoPageItem = getHotVideoItemPageItem(searchResult, isRefresh)
            mPageAgent?.setPageData(pageItems)
            // Reports the number of items after getHotVideoItemPageItem converts them, not the raw
            // video list size.
            SSDReturnSearchResult(pageItems.items.size)
        }
    }

    override fun SSDReturnSearchResult(resultCount: Int) {
        val event = EventBuilder.create("search_result_received")
        event.put("source", mSource)
        event.put("keyword", mSearchWord)
        event.put("tab", "短视频")
        event.put("result_count", resultCount)
        event.report()
    }

    override fun getPageSource(): String {
        return "搜索_短视频"
    }

    override fun initAdapter(manager: VirtualLayoutManager) {
        super.initAdapter(manager)
        mAdapter = SearchShortVideoDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        mAdapter?.getShortVideoAdapter()?.setShortVideoClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object: PageRequestAgent<HotVideoItem>() {
            override fun loadPage(offset: Int, page: Int, isRefresh: Boolean) {
                // mPage is set before loadData because the request reads it, and a refresh always
                // asks for page 1 whatever page the agent passes.
                mPage = if (isRefresh) 1 else page
                loadData(isRefresh)
            }
        }
        mPageAgent?.bindRecyclerView(mResultRV)
        mPageAgent?.bindAdapter(mAdapter?.getShortVideoAdapter())
        mPageAgent?.setThreshold(3)
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            // The adapter gets the current source and word before the first page loads, so a word
            // set by resetWordAndRefer reaches it here.
            mAdapter?.getShortVideoAdapter()?.setSourceAndSearchWord(mSource, mSearchWord)
            mPageAgent?.start()
        }

        // Unlike the data load, this event is tracked each time the tab becomes visible.
        EventTracker.track(context, "search_result_tab_show", "短视频")
    }

    fun resetWordAndRefer(searchWord: String, searchRefer: String) {
        showEmptyView(false, null)
        mAdapter?.getShortVideoAdapter()?.setPageItems(mutableListOf())
        mInitData = false
        mSearchWord = searchWord
        mSearchRefer = searchRefer
    }
}
