package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.bean.HotVideoPageItem
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo
import com.brirenix.hanju.network.api.RecommendVideoApi
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.adapters.HotCategoryVideoDelegateAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * One page of the short-video tab: the videos of category mCid (its banners and sub-category
 * entrances on top), two a row, page by page; pull to reload. A subclass may load its videos
 * another way (loadRecommendVideo) and follow the videos shown (onImpression).
 */
open class HotCategoryVideoFragment : Fragment(), RecommendHotVideoFragment.HotVideoPage {

    companion object {
        const val KEY_CID = "cid"
        const val KEY_TAB_TITLE = "tab_title"

        /** How long the "new videos" hint stays after a reload. */
        private const val UPDATE_HINT_MILLIS = 1500L

        fun newInstance(cid: Int, tabTitle: String?): HotCategoryVideoFragment {
            return HotCategoryVideoFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_CID, cid)
                    putString(KEY_TAB_TITLE, tabTitle)
                }
            }
        }
    }

    protected var mMainScope: CoroutineScope? = null
    protected var mCid = 0
    protected var mTabTitle = ""
    /** The page asked for now (from 1). */
    protected var mPage = 1
    /** When the videos were last loaded (0: not yet). */
    protected var mDataRefreshTime = 0L
    protected var mRefreshLayout: HJRefreshLayout? = null
    protected var mRecyclerView: RecyclerView? = null
    protected var mAdapter: HotCategoryVideoDelegateAdapter? = null
    private var mUpdateHintTV: TextView? = null
    private val mHideUpdateHintRunnable = Runnable { mUpdateHintTV?.visibility = View.GONE }

    protected val mPageAgent: PageRequestAgent<HotVideoItem> = object : PageRequestAgent<HotVideoItem>() {
        override fun loadPage(start: Int, page: Int, refresh: Boolean) {
            mPage = page
            loadRecommendVideo(refresh)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMainScope = MainScope()
        mCid = arguments?.getInt(KEY_CID, 0) ?: 0
        mTabTitle = arguments?.getString(KEY_TAB_TITLE) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_hot_category_video, container, false)
        mRefreshLayout = view.findViewById(R.id.hot_video_refresh_layout)
        mRecyclerView = view.findViewById(R.id.hot_video_recycler_view)
        mUpdateHintTV = view.findViewById(R.id.tv_hot_video_update_hint)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutManager = VirtualLayoutManager(requireContext())
        val adapter = HotCategoryVideoDelegateAdapter(layoutManager, mCid, mTabTitle)
        adapter.setImpressionCallback { item -> onImpression(item) }
        mAdapter = adapter
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = adapter
        mPageAgent.attachRecyclerView(mRecyclerView)
        mPageAgent.bindRefreshLayout(mRefreshLayout)
        mPageAgent.refresh()
    }

    override fun onResume() {
        super.onResume()
        // follows made on other screens show on this page's authors
        mAdapter?.syncFollowState()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainScope?.cancel()
    }

    /** Loads page mPage of the category's videos. */
    open fun loadRecommendVideo(isRefresh: Boolean) {
        mMainScope?.launch(context = Dispatchers.Main) {
            // a failed request gives null: the failure path below
            val result = AppDispatchers.withIO {
                ServiceFactory.getService(RecommendVideoApi::class.java).getRecommendHotVideo(mCid, mPage)
            }
            if (result?.rescode == 0) {
                handleResult(result, isRefresh)
                mDataRefreshTime = System.currentTimeMillis()
            } else {
                mRefreshLayout?.completeRefresh(false)
                mPageAgent.onLoadFailed()
                mAdapter?.loadMoeState = 1
            }
        }
    }

    /** Shows a page: the first page of a reload replaces the list, a later one is appended. */
    protected fun handleResult(result: SvrRecommendHotVideo?, isRefresh: Boolean) {
        if (result == null) {
            return
        }
        val adapter = mAdapter ?: return
        if (isRefresh) {
            adapter.setBannerAndCateData(result)
            adapter.hotCategoryVideoAdapter.setVideoList(result.videos)
        } else {
            adapter.hotCategoryVideoAdapter.addVideoList(result.videos)
        }
        val videos: List<HotVideoItem> = result.videos ?: emptyList()
        mPageAgent.onDataLoaded(HotVideoPageItem(videos, isRefresh, result.more == 1))
        mRefreshLayout?.completeRefresh(true)
        adapter.loadMoeState = if (mPageAgent.hasMore()) 0 else 2
    }

    /** Tells the user, for a moment, that the list now shows new videos. */
    protected fun showHotVideoUpdateHint() {
        val hint = mUpdateHintTV ?: return
        hint.visibility = View.VISIBLE
        hint.removeCallbacks(mHideUpdateHintRunnable)
        hint.postDelayed(mHideUpdateHintRunnable, UPDATE_HINT_MILLIS)
    }

    /** A video was on screen long enough to count as seen. */
    open fun onImpression(item: HotVideoItem?) {
    }

    override fun refreshData() {
        mRecyclerView?.scrollToPosition(0)
        mPageAgent.refresh()
    }

    /** The videos of this page play full screen, not in the list: nothing to resume here. */
    override fun continuePlay() {
    }
}
