/*
 * Shows a paged recommendation feed in a pull-to-refresh list. Pages of blocks are fetched first
 * until the server reports no more, then pages of series are appended after them. Each request
 * runs in a main-thread coroutine scope created in onCreate and cancelled in onDestroy; its result
 * comes back through AppDispatchers.execute, is parsed with BeanParser and is handed to the
 * delegate adapter. onItemPosChanged drives paging, using mIsRequesting as a guard, while
 * onVisible loads the first page once and reloads it after 30 minutes hidden. A companion list,
 * shared by every instance, holds the series reported as exposed and feeds
 * getVisibleSeriesNameList.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.BeanParser
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.parse.SvrRecommendHanju
import com.brirenix.hanju.model2.data.parse.SvrRecommendSeries
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.RecommendApi2
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHanjuDelegateAdapter2
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RecommendHanjuFragment2 : LazyLoadFragment(), PosWatcherRecyclerView.BottomWatcher {

    companion object {
        /**
         * 30 * 60 * 1000 = 1,800,000 ms; onVisible compares this against the time since
         * onInvisible.
         */
        private const val AUTO_REFRESH_TIME: Long = 30 * 60 * 1000

        /**
         * Because it lives in the companion, all instances and the static report calls share one
         * list. add does no duplicate check, so a series can appear more than once.
         */
        private val mScreenShotSeriesList = ArrayList<SeriesView2>()
        fun addScreenShotSeries(seriesView: SeriesView2) {
            mScreenShotSeriesList.add(seriesView)
        }

        fun removeScreenShotSeries(seriesView: SeriesView2) {
            // ArrayList.remove drops only the first element equal to the argument, so a series
            // added twice needs two removals.
            mScreenShotSeriesList.remove(seriesView)
        }

        // The names the tiles' exposure listeners call.
        fun reportExposed(seriesView: SeriesView2) = addScreenShotSeries(seriesView)

        fun reportHidden(seriesView: SeriesView2) = removeScreenShotSeries(seriesView)
    }

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout
    private lateinit var mHanjuRV: PosWatcherRecyclerView
    private lateinit var mAdapter: RecommendHanjuDelegateAdapter2

    private var mInitData = false
    private var mLastRequestTime: Long = 0
    private var mManager: VirtualLayoutManager? = null

    private var mMainScope: CoroutineScope? = null

    private var mBlocksNextPage = 1
    private var mBlocksHasMore = false

    private var mSeriesNextPage = 1
    private var mSeriesHasMore = false

    private var mIsRequesting = false

    private fun initListener() {
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadBlocksData(true, 1)
            }

            // Pull-to-refresh starts only when the content is scrolled to its top and
            // RecommendFragment.mIsExpand is true.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && RecommendFragment.mIsExpand
            }
        })
    }

    private fun initView() {
        RecyclerViewUtils.setup(mHanjuRV)
        // With no context the manager stays null, and that null is still passed to the adapter.
        mManager = context?.let { VirtualLayoutManager(it) }
        mHanjuRV.layoutManager = mManager
        mAdapter = RecommendHanjuDelegateAdapter2(mManager)
        mHanjuRV.adapter = mAdapter
        mHanjuRV.setBottomWatcher(this)
    }


    private fun loadBlocksData(isRefresh: Boolean, page: Int) {
        val scope = mMainScope
        scope?.launch(Dispatchers.Main) {
            val api = ServiceFactory.create(RecommendApi2::class.java)
            val result = AppDispatchers.execute {
                api.getBlocks(page)
            }
            val parseBean = BeanParser.parse(result, SvrRecommendHanju::class.java) as? SvrRecommendHanju
            // On any failure the paging guard is cleared and the refresh ends as failed.
            // loadMoeState becomes 1 here, 0 while more pages remain and 2 when none remain.
            if (parseBean == null || parseBean.rescode != 0) {
                mIsRequesting = false
                mRefreshLayout.completeRefresh(false)
                mAdapter.loadMoeState = 1
                return@launch
            }
            // 刷新
            if (isRefresh) {
                // A refresh discards the old adapter and builds a new one, so the ranking tab
                // listener below must be attached again to the new instance.
                mHanjuRV.scrollToPosition(0)
                mAdapter.resetData()
                // 重置adapter
                mAdapter = RecommendHanjuDelegateAdapter2(mManager)
                mHanjuRV.adapter = mAdapter

                mAdapter.setHeaderShowState(parseBean)
                // 刷新背景
                mRefreshLayout.setBackgroundColor(ColorUtils.getColor(R.color.colorWhite))
                mRefreshLayout.setHeadTvStyle(true)
                // 设置排行榜监听
                mAdapter.getRankingListAdapter().setRankingTabListener(
                    object : ItemClickListener<SeriesRankReg> {
                        override fun onItemClicked(param: SeriesRankReg) {
                            loadRankingTabData(param)
                        }
                    }
                )
            }

            // 更新列表数据
            mAdapter.createAdapterByStyles(parseBean)
            // Only more == 1 means further block pages; any other value ends the block phase.
            mBlocksHasMore = parseBean.more == 1
            // 板块加载完后开始加载剧集列表
            if (!mBlocksHasMore) {
                // Once blocks run out, control passes straight to series page 1, and mIsRequesting
                // stays set until that call finishes. For example, blocks page 1 with more=1
                // stores next page 2; page 2 with more=0 starts the series load.
                loadSeriesData(true, 1)
                return@launch
            }

            mIsRequesting = false
            mBlocksNextPage = page + 1
            mRefreshLayout.completeRefresh(true)
            // This line is reached only while blocks still have more pages.
            mAdapter.loadMoeState = if (!mBlocksHasMore) 2 else 0
        }
    }

    /**
     * Fetches the ranking page for the tapped tab using that tab's pageNum and pageSize. A failed
     * or unparsable response leaves the current ranking list as it is.
     */
    private fun loadRankingTabData(seriesRankReg: SeriesRankReg) {
        val scope = mMainScope
        scope?.launch(Dispatchers.Main) {
            val result = AppDispatchers.execute {
                val api = ServiceFactory.create(RecommendApi2::class.java)
                api.getSeriesRank(seriesRankReg.pageNum, seriesRankReg.pageSize, null)
            }
            val parseBean = BeanParser.parse(result, SvrSeriesRank::class.java) as? SvrSeriesRank
            if (parseBean == null || parseBean.rescode != 0) {
                return@launch
            }
            mAdapter.getRankingListAdapter().setRankingList(parseBean.seriesList)
        }
    }


    /**
     * isRefresh is true only for the first series page, which the block chain triggers. Paging
     * calls pass false, so the adapter appends.
     */
    private fun loadSeriesData(isRefresh: Boolean, page: Int) {
        val scope = mMainScope
        scope?.launch(Dispatchers.Main) {
            val api = ServiceFactory.create(RecommendApi2::class.java)
            val result = AppDispatchers.execute {
                api.getSeries(page)
            }
            val parseBean = BeanParser.parse(result, SvrRecommendSeries::class.java) as? SvrRecommendSeries
            if (parseBean == null || parseBean.rescode != 0) {
                mIsRequesting = false
                mRefreshLayout.completeRefresh(false)
                mAdapter.loadMoeState = 1
                return@launch
            }
            // 更新列表数据
            mAdapter.setRecommendSeriesData(parseBean.seriesList, isRefresh)
            // Same rule as for blocks: only more == 1 keeps series paging alive.
            mSeriesHasMore = parseBean.more == 1

            mIsRequesting = false
            mSeriesNextPage = page + 1
            mRefreshLayout.completeRefresh(true)
            mAdapter.loadMoeState = if (!mSeriesHasMore) 2 else 0
        }
    }

    /**
     * Names come in the order the series were reported; a null name becomes an empty string.
     */
    fun getVisibleSeriesNameList(): List<String> {
        val nameList = mutableListOf<String>()
        for (seriesView2 in mScreenShotSeriesList) {
            nameList.add(seriesView2.name ?: "")
        }
        return nameList
    }


    /************************************************************
     *                        Override                          *
     ************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loaders use this scope through a null-safe call, so before this point they launch
        // nothing.
        mMainScope = MainScope()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView needs the views found in onCreateView, which the fragment lifecycle runs before
        // this method.
        initView()
        initListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so it picks up the new configuration.
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.recommend_hanju_fragment2, container, false)
        mRefreshLayout = root.findViewById(R.id.hanju_refresh_layout)
        mHanjuRV = root.findViewById(R.id.hanju_rv)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any in-flight load before it can touch the views or the adapter.
        mMainScope?.cancel()
    }

    override fun onInvisible() {
        super.onInvisible()
        // This timestamp is what onVisible measures the auto-refresh interval from.
        mLastRequestTime = System.currentTimeMillis()
    }

    override fun onItemPosChanged(position: Int) {
        // 接近列表底部时加载下一页
        if (!mIsRequesting && (mBlocksHasMore || mSeriesHasMore) && position >= mAdapter.itemCount - 6) {
            mIsRequesting = true

            // Block pages are always paged before series pages.
            if (mBlocksHasMore) {
                loadBlocksData(false, mBlocksNextPage)
                return
            }
            loadSeriesData(false, mSeriesNextPage)
        }

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the collect state shown by each will-play adapter after returning to the
        // fragment.
        for (adapter in mAdapter.getWillPlayAdapterList()) {
            adapter.updateSeriesCollectState()
        }
    }

    override fun onVisible() {
        super.onVisible()
        if (!mInitData) {
            mInitData = true
            loadBlocksData(true, 1)

        } else {
            val now = System.currentTimeMillis()
            // mLastRequestTime > 0 requires that onInvisible has run. Resetting it to 0 prevents a
            // second reload until the fragment is hidden again. For example, hidden at t and shown
            // at t + 31 minutes, the list reloads.
            if (now - mLastRequestTime > AUTO_REFRESH_TIME && mLastRequestTime > 0) {
                mLastRequestTime = 0
                loadBlocksData(true, 1)
            }
        }
    }


}
