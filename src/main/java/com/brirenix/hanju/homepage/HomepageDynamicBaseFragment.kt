package com.brirenix.hanju.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One page of the personal home page: a list of what the user published, loaded page by page from
 * 1, refreshed by a pull (only while the host allows it, see setCanRefresh) and extended when the
 * list is scrolled to its end while more pages follow.
 */
abstract class HomepageDynamicBaseFragment : Fragment() {

    protected lateinit var mAdapter: HomepageDynamicAdapter
    protected lateinit var mCenter: DialogFragmentCenter
    private lateinit var mRefreshLayout: HJRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEmptyTV: TextView

    /** Starts false: pulling stays off until the host calls setCanRefresh(true). */
    private var mCanRefresh = false
    private var mNextPage = 1
    private var mHasMore = true
    private var mLoading = false

    /** The user whose content is listed. */
    protected abstract fun userId(): Int

    /**
     * Loads one page into the adapter (page 1 replaces the list); returns whether the load
     * succeeded, whether more pages follow, and how many items the list holds afterwards.
     */
    protected abstract suspend fun loadPage(page: Int): LoadResult?

    class LoadResult(val more: Boolean, val count: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_homepage_dynamic, container, false)
        mRefreshLayout = rootView.findViewById(R.id.homepage_dynamic_refresh)
        mRecyclerView = rootView.findViewById(R.id.homepage_dynamic_rv)
        mEmptyTV = rootView.findViewById(R.id.homepage_dynamic_empty_tv)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCenter = DialogFragmentCenter(this)
        mAdapter = HomepageDynamicAdapter(UserSession.isSelf(userId().toString())).bindCenter(mCenter)
        val layoutManager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.itemCount - 1) {
                    load(false)
                }
            }
        })
        mRefreshLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return mCanRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                load(true)
            }
        })
        load(true)
    }

    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }

    private fun load(refresh: Boolean) {
        if (mLoading || (!refresh && !mHasMore)) {
            return
        }
        mLoading = true
        val page = if (refresh) 1 else mNextPage
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val result = loadPage(page)
            mLoading = false
            mRefreshLayout.completeRefresh(result != null)
            if (result == null) {
                return@launch
            }
            mNextPage = page + 1
            mHasMore = result.more
            mEmptyTV.visibility = if (result.count == 0) View.VISIBLE else View.GONE
        }
    }
}
