/*
 * Shows a recommendation feed that pages through "blocks" first and then switches to a staggered
 * list of media once the server reports no more blocks. Each request runs in a coroutine on
 * mMainScope, and the result goes through BeanParser into RecommendIndexDelegateAdapter2.
 * mIsRequesting keeps bottom-scroll paging from starting a second request while one is in flight.
 * A page-1 refresh comes from pull-to-refresh, from first setup, or from onResume once the stored
 * "index_last_request_time" is older than INDEX_EXPIRE_TIME_MILLIS. Clicking a ranking tab loads
 * that ranking list into the adapter's rank list.
 */
package com.brirenix.hanju.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.BeanParser
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean
import com.brirenix.hanju.model2.data.parse.SvrFavorRelated
import com.brirenix.hanju.model2.data.parse.SvrRecommend2
import com.brirenix.hanju.model2.data.parse.SvrRecommendMedias
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.n.d.RecommendApi
import com.brirenix.hanju.network.api.RecommendApi2
import com.brirenix.hanju.refresh.FixHorizontalScrollPtrLayout
import com.brirenix.hanju.seriesRank.model.bean.SeriesRankReg
import com.brirenix.hanju.seriesRank.model.bean.SvrSeriesRank
import com.brirenix.hanju.tv_library.PrefsUtils
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.ui.activity.HanjuHomeActivity
import com.brirenix.hanju.ui.adapters.RecommendIndexDelegateAdapter2
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendWillPlaySeriesAdapter
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.brirenix.hanju.common.util.ResUtil
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class RecommendIndexFragment2 : Fragment(), PosWatcherRecyclerView.BottomWatcher {

    companion object {
        /**
         * 上次请求，进入prefs的阈值，10分钟
         */
        private const val INDEX_EXPIRE_TIME_MILLIS: Long = 10 * 60 * 1000L
    }

    private lateinit var mRefreshLayout: FixHorizontalScrollPtrLayout

    private lateinit var mRecyclerView: PosWatcherRecyclerView
    private var mLayoutManager: VirtualLayoutManager? = null
    private var mAdapter: RecommendIndexDelegateAdapter2? = null
    private var mMainScope: CoroutineScope? = null
    /**
     * Next page number to request for each source; it only advances after a successful page that
     * reports more data.
     */
    private var mBlocksNextPage = 1
    private var mStaggeredGridNextPage = 1
    private var mBlocksHasMore = false
    private var mStaggeredGridHasMore = false

    /**
     * Holds the last non-null favorRelated from any blocks response, so a refresh whose response
     * lacks it still shows the earlier one.
     */
    private var mTempFavorRelated: SvrFavorRelated? = null
    /**
     * Set in onItemPosChanged and cleared by every finishing path of the load functions, so bottom
     * scrolling starts at most one page request at a time.
     */
    private var mIsRequesting: Boolean = false

    /**
     * Ensures the load-failed event is tracked at most once per fragment instance.
     */
    private var mRecommendLoadErrorStated = false

    /** A block or media page request that failed or was cancelled. */
    private fun onRequestFailed(e: Exception) {
        // State is reset before the cancellation check, so a cancelled request still clears the
        // busy flag and sets the load-more state to 1.
        mIsRequesting = false
        mAdapter?.setLoadMoeState(1)
        // Cancellation is rethrown so the coroutine ends as cancelled; the refresh header and the
        // error UI are then left untouched.
        if (e is CancellationException) {
            throw e
        }
        mRefreshLayout.completeRefresh(false)
        handleRequestError(e)
    }

    private fun handleRequestError(e: Exception) {
        // The inline error is shown only when the feed has no content items yet; a failed
        // load-more on a filled list only changes the load-more state.
        if (mAdapter?.contentAdaptersItemCount == 0) {
            if (!mRecommendLoadErrorStated) {
                EventTracker.track(context, "index_recommend_load_failed_count", "网络错误或超时")
                mRecommendLoadErrorStated = true
            }
            if (activity == null || activity!!.isFinishing) {
                return
            }
            mAdapter?.setInlineErrorInfo(
                    ResUtil.getString(R.string.frag_error_happen),
                    e.message)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a context no adapter is built, and initData never runs.
        if (context == null) {
            return
        }
        if (VirtualLayoutManager.sDebuggable) {
            // 调试模式下无额外配置
        }
        mLayoutManager = VirtualLayoutManager(context!!)
        mAdapter = RecommendIndexDelegateAdapter2(mLayoutManager)
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setBottomWatcher(this)
        RecyclerViewUtils.init(mRecyclerView)

        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                EventTracker.track(context, "hot_pull_count")
                refreshData()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-to-refresh is allowed only when the list is scrolled to its top and
                // RecommendFragment.mIsExpand is true.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && RecommendFragment.mIsExpand
            }

        })

        initData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so that layouts depending on configuration are measured again.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMainScope = MainScope()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recommend_index, container, false)
        mRecyclerView = view.findViewById(R.id.recyclerview)
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels in-flight loads; their catch blocks rethrow the cancellation instead of touching
        // the destroyed views.
        mMainScope?.cancel()
    }

    override fun onItemPosChanged(position: Int) {
        if (mIsRequesting) {
            return
        }
        if (mBlocksHasMore || mStaggeredGridHasMore) {
            val itemCount = mAdapter?.itemCount ?: 0
            // Loads start within the last five items. Example: with 30 items, position 24 returns
            // early (24 < 25), while position 25 starts a request.
            if (position < itemCount - 5) {
                // 5为距离底部的距离
                return
            }
            mIsRequesting = true
            // Blocks take priority; media pages are requested only after blocks report no more.
            if (mBlocksHasMore) {
                loadRecommendBlocksData(false, mBlocksNextPage)
            } else {
                loadRecommendMedias(false, mStaggeredGridNextPage)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Each will-play adapter refreshes its collect state, which may have changed while the
        // fragment was not resumed.
        if (mAdapter?.willPlayAdapterList != null) {
            if (mAdapter?.willPlayAdapterList?.size != 0) {
                val adapterList: java.util.ArrayList<RecommendWillPlaySeriesAdapter> = mAdapter?.willPlayAdapterList!!
                for (recommendWillPlaySeriesAdapter in adapterList) {
                    recommendWillPlaySeriesAdapter.updateSeriesCollectState()
                }
            }
        }
        mAdapter?.refreshFollowSeriesData()

        val lastRequestTime = PrefsUtils.get("index_last_request_time", 0L)
        // A stored time of 0 means no request has been stamped yet; initData stamps it at first
        // setup. Example: last 1,000,000, now 1,700,000, a gap of 700,000 > 600,000, so page 1
        // reloads and the stamp is renewed.
        if (lastRequestTime > 0) {
            // 已经请求过首页接口，判断上次请求的时间，超过指定大小，则刷新首页
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastRequestTime > INDEX_EXPIRE_TIME_MILLIS) {
                loadRecommendBlocksData(true, 1)
                PrefsUtils.put("index_last_request_time", System.currentTimeMillis())
            }
        }
    }

    private fun initData() {
        loadRecommendBlocksData(true, 1)
        PrefsUtils.put("index_last_request_time", System.currentTimeMillis())
    }

    private fun loadRankingTabData(data: SeriesRankReg) {
        mMainScope?.launch(Dispatchers.Main) {
            try {
            // A failed or cancelled ranking fetch is swallowed below, apart from cancellation, and
            // a non-zero rescode returns early, so the current ranking list simply stays as it
            // was.
            val rankResp: SvrEncryptedBaseBean = AppDispatchers.runOnIo {
                ServiceFactory.create(RecommendApi2::class.java).fetchRanking(data.rankType, data.rankSubType, null)
            }
            val respBean = BeanParser.parse(rankResp, SvrSeriesRank::class.java)
            if (respBean !is SvrSeriesRank || respBean.rescode != 0) {
                return@launch
            }
            mAdapter?.rankListAdapter?.setRankingList(respBean.seriesList)
            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
            }
        }
    }

    private fun loadRecommendBlocksData(isRefresh: Boolean, page: Int) {
        mMainScope?.launch(Dispatchers.Main) {
            val recommendApi = ServiceFactory.create(RecommendApi::class.java)
            try {
                // Any exception thrown by the fetch or the parse reaches onRequestFailed.
                val response = recommendApi.fetchBlocks(page)
                val respBean = BeanParser.parse(response, SvrRecommend2::class.java)
                // A response that cannot be parsed or has a non-zero rescode counts as a failed
                // load: it clears the busy flag, ends the refresh as unsuccessful and sets
                // load-more state 1.
                if (respBean !is SvrRecommend2 || respBean.rescode != 0) {
                    mIsRequesting = false
                    mRefreshLayout.completeRefresh(false)
                    mAdapter?.setLoadMoeState(1)
                    return@launch
                }
                if (respBean.favorRelated != null) {
                    mTempFavorRelated = respBean.favorRelated
                    EventTracker.track(context, "index_favor_related_show")
                }

                if (isRefresh) {
                    mRecyclerView.scrollToPosition(0)
                    // A refresh throws away the old adapter and all pages it held, then binds a
                    // fresh one to the same layout manager.
                    mAdapter = RecommendIndexDelegateAdapter2(mLayoutManager)
                    mRecyclerView.adapter = mAdapter
                    // Banner data counts as present if the banner list is non-empty or, failing
                    // that, if bdata is non-empty. Example: empty banners with non-empty bdata
                    // gives true, and the header gets a transparent background.
                    val hasBannerData = if (respBean.banners != null && !respBean.banners!!.isEmpty()) true else !TextUtils.isEmpty(respBean.bdata)
                    mRefreshLayout.setBackgroundColor(if (hasBannerData) ColorUtils.getColor(R.color.transparent) else ColorUtils.getColor(R.color.ptr_background))
                    mRefreshLayout.setHeadTvStyle(hasBannerData)
                    mRefreshLayout.completeRefresh(true)


                    if (mTempFavorRelated != null) {
                        // Reapplies the cached favorRelated so the new adapter receives it even
                        // when this refresh response omitted it.
                        respBean.favorRelated = mTempFavorRelated
                    }

                    (activity as? HanjuHomeActivity)?.run {
                        redDotView?.setRemindUpdate(respBean.xspRemindUpdate)
                    }
                }
                // The listener is set after any adapter swap so it attaches to the rank list of
                // the adapter that is currently bound.
                mAdapter?.rankListAdapter?.setRankingTabListener(object : ItemClickListener<SeriesRankReg> {
                    override fun onItemClicked(data: SeriesRankReg?) {
                        data?.run {
                            loadRankingTabData(this)
                        }
                    }

                })
                // Clears any inline error left by an earlier failure before the new data is added.
                mAdapter?.clearInlineErrorInfoAdapter()
                mAdapter?.setRecommendData(respBean)

                EventTracker.track(context, "index_recommend_get_count_402", respBean.ab400)
                if (!StringUtils.isEmpty(respBean.bdata)) {
                    EventTracker.track(context, "carp_own_bp_request")
                }

                mBlocksHasMore = respBean.more == 1
                // When blocks run out, media page 1 is chained as a refresh; mIsRequesting stays
                // true until that media load finishes.
                if (!mBlocksHasMore) {
                    loadRecommendMedias(true, 1)
                    return@launch
                }

                mBlocksNextPage = page + 1
                mIsRequesting = false
                mRefreshLayout.completeRefresh(true)
                // Only reached when mBlocksHasMore is true, so this always passes 0.
                mAdapter?.setLoadMoeState(
                        if (mBlocksHasMore)
                            0
                        else
                            2)
            } catch (e: Exception) {
                onRequestFailed(e)
            }
        }
    }

    private fun loadRecommendMedias(isRefresh: Boolean, page: Int) {
        mMainScope?.launch(Dispatchers.Main) {
            try {
            val recommendApi = ServiceFactory.create(RecommendApi::class.java)
            val response: SvrEncryptedBaseBean = AppDispatchers.runOnIo {
                recommendApi.fetchMedias(page)
            }
            val respBean = BeanParser.parse(response, SvrRecommendMedias::class.java)
            // A non-zero rescode is handled like a failed blocks response, but the media page
            // number is not advanced.
            if (respBean.rescode != 0) {
                mIsRequesting = false
                mRefreshLayout.completeRefresh(false)
                mAdapter?.setLoadMoeState(1)
                return@launch
            }
            respBean.medias?.forEach {
                // Type-2 items receive the response-level danmu on their video before the list
                // reaches the adapter.
                if (it.type == 2){
                    it.video?.danmu = respBean.danmu
                }
            }
            // With isRefresh true the adapter is told to treat these media as a fresh list rather
            // than appended ones.
            mAdapter?.setRecommendMedias(respBean.medias, isRefresh)
            mStaggeredGridHasMore = respBean.more == 1
            mIsRequesting = false
            mStaggeredGridNextPage = page + 1
            mRefreshLayout.completeRefresh(true)
            // 0 means more media pages can be loaded; 2 means the feed has reached its end.
            mAdapter?.setLoadMoeState(if (mStaggeredGridHasMore) 0 else 2)
            } catch (e: Exception) {
                onRequestFailed(e)
            }
        }
    }

    private fun refreshData() {
        // Stamps the request time like initData, so onResume does not reload again right after a
        // pull-to-refresh.
        loadRecommendBlocksData(true, 1)
        EventTracker.track(context, "carp_bp_init")
        PrefsUtils.put("index_last_request_time", System.currentTimeMillis())
    }

}
