/*
 * Loads film and TV search results for the current word page by page and shows them in a list.
 * initAdapter builds the delegate adapter, and initPageAgent connects a PageRequestAgent to the
 * RecyclerView and the series adapter. The agent asks for pages through onRequestPage, which calls
 * loadData to fetch and parse each page. A parsed page goes back to the agent, and a failed one is
 * reported to it. mInitData makes the agent start only on the first onVisible after a new search
 * word is set.
 */
package com.brirenix.hanju.search.fragment

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.BeanParser
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrSearchResult
import com.brirenix.hanju.model2.data.parse.SvrSearchSeriesView
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.api.HotSearchApi
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.search.adapter.SearchTelevisionDelegateAdapter
import com.ralmeza.common.base.analytics.EventTracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchTelevisionFragment : BaseSearchResultFragment() {

    private var mAdapter: SearchTelevisionDelegateAdapter? = null
    private var mPageAgent: PageRequestAgent<SvrSearchSeriesView>? = null
    /**
     * Set on the first visible call and cleared by resetWordAndRefer, so each search word starts
     * loading only once.
     */
    private var mInitData: Boolean = false

    override fun getPageSource(): String {
        return "搜索_影视"
    }

    fun getVisibleSeriesList(): List<String>? {
        // When there is no layout manager, both positions fall back to -1.
        val firstVisiblePos = mManager?.findFirstVisibleItemPosition() ?: -1
        val lastVisiblePos = mManager?.findLastVisibleItemPosition() ?: -1
        return mAdapter?.getSeriesAdapter()?.getVisibleSeriesList(0, firstVisiblePos, lastVisiblePos)
    }

    override fun syncSeriesCollectionState() {
        super.syncSeriesCollectionState()
        mAdapter?.syncSeriesCollectionState()
    }

    override fun initAdapter(manager: VirtualLayoutManager) {
        super.initAdapter(manager)
        mAdapter = SearchTelevisionDelegateAdapter(manager)
        mResultRV?.adapter = mAdapter
    }

    override fun initListener() {
        super.initListener()
        mAdapter?.getSeriesAdapter()?.setSeriesViewClickListener(this)
    }

    override fun initPageAgent() {
        super.initPageAgent()
        mPageAgent = object: PageRequestAgent<SvrSearchSeriesView>() {
            // a refresh always starts again from the first page
            override fun onRequestPage(page: Int, preloadPage: Int, refresh: Boolean) {
                mPage = if (refresh) {
                    1
                } else {
                    // For a non-refresh request, the page number comes from the agent's
                    // preloadPage, and loadData reads mPage when it builds the request.
                    preloadPage
                }
                loadData(refresh)
            }
        }
        mPageAgent?.attachRecyclerView(mResultRV)
        mPageAgent?.attachAdapter(mAdapter?.getSeriesAdapter())
        mPageAgent?.setPreloadCount(3)
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            // The adapter gets the source and word before start, so items loaded later are bound
            // with the current values.
            mAdapter?.getSeriesAdapter()?.setSourceAndSearchWord(mSource, mSearchWord)
            mPageAgent?.start()
        }
        EventTracker.track(context, "search_result_tab_show", "影视")
    }

    /**
     * Clears items and the empty view without making a request; the new word is loaded on the next
     * onVisible because mInitData is false again.
     */
    fun resetWordAndRefer(searchWord: String, searchRefer: String) {
        showEmptyView(false, null)
        mAdapter?.getSeriesAdapter()?.setPageItems(ArrayList())
        mInitData = false
        mSearchWord = searchWord
        mSearchRefer = searchRefer
    }

    private fun loadData(refresh: Boolean) {
        showLoadingOrErrorView(refresh, false)
        mMainScope?.launch(Dispatchers.Main){
            // The request runs in AppDispatchers.withIO, and parsing and UI updates continue on
            // the main dispatcher.
            val data : SvrEncryptedBaseBean? = AppDispatchers.withIO {
                ServiceFactory.get<HotSearchApi>(HotSearchApi::class.java).search(mSearchWord, mSearchRefer, 2, mPage)
            }
            val firstPageData = BeanParser.parse(data, SvrSearchResult::class.java) as? SvrSearchResult
            // A null parse result or any nonzero rescode takes the failure branch.
            if(firstPageData != null && firstPageData.rescode == 0) {
                showLoadingOrErrorView(false, false)
                // Only a refresh scrolls to the top and updates the empty view, so appended pages
                // keep the scroll position.
                if (refresh) {
                    mResultRV?.scrollToPosition(0)
                    showEmptyView(firstPageData.seriesList.isNullOrEmpty(), firstPageData.referralTip)
                }
                val pageItem = getSeriesPageItem(firstPageData, refresh)
                mPageAgent?.setPageData(pageItem)
                SSDReturnSearchResult(pageItem.items.size)
            } else {
                // The full error view appears only for a failed refresh; a later page reports
                // failure to the agent and shows a toast.
                showLoadingOrErrorView(false, refresh)
                mPageAgent?.onLoadFailed()
                ToastUtils2.show(R.string.net_work_failed_general)
            }
        }
    }

    /**
     * resultCount is the number of items in the page just received, not a running total.
     */
    override fun SSDReturnSearchResult(resultCount : Int) {
        EventBuilder.of("search_result_received")
                .put("source", mSource)
                .put("keyword", mSearchWord)
                .put("tab", "影视")
                .put("result_count", resultCount)
                .report()
    }
}
