/*
 * Base for a star's works lists of one category: a RecyclerView whose rows are fetched from
 * StarDetailService.getWorks by offset and page size. The first page is requested in
 * onActivityCreated, and later pages whenever a scroll leaves the list unable to move further
 * down. mRequest guards against a second request while one is in flight, and mHasMore stops paging
 * after a short page. Subclasses supply the layout manager, the row layout and what a tap does.
 * The empty text appears whenever the list has no rows, with one message for an empty result and
 * another for a network failure.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.parse.SvrStarWork
import com.brirenix.hanju.n.d.StarDetailService
import com.brirenix.hanju.ui.fragments.base.lazy.LazyLoadFragment
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A star's works of one category (arguments "sid" and "type"), loaded page by page as the list
 * is scrolled to its end. The subclasses lay the works out as the category wants.
 */
abstract class StarWorksListFragment : LazyLoadFragment() {

    companion object {
        /**
         * A page holding fewer works than this ends paging.
         */
        const val PAGE_SIZE = 20

        /**
         * These keys are read back in onCreate. A missing key falls back to 0.
         */
        fun arguments(sid: Int, type: Int): Bundle = Bundle().apply {
            putInt("sid", sid)
            putInt("type", type)
        }
    }

    protected var mSid = 0
    protected var mType = 0
    private var mCanRefresh = true
    /**
     * Recomputed after each page, and true only when the page held a full PAGE_SIZE. For example,
     * 20 works gives true and 7 gives false.
     */
    private var mHasMore = true
    /**
     * Non-null while a request is in flight. loadPage returns early during that time, so repeated
     * scroll events at the bottom don't stack requests.
     */
    private var mRequest: Disposable? = null
    /**
     * Set once any page has been requested. The adapter lives with the fragment rather than the
     * view, so a rebuilt view keeps its rows and doesn't fetch the first page again.
     */
    private var mLoadedOnce = false

    protected lateinit var mListRV: RecyclerView
    private lateinit var mEmptyTV: TextView
    private val mAdapter = WorksAdapter()

    /** The list's layout manager. */
    protected abstract fun createLayoutManager(): RecyclerView.LayoutManager

    /** The layout of one work; it holds star_work_thumb_iv, star_work_title_tv and star_work_intro_tv. */
    protected abstract fun itemLayout(): Int

    /** A tap on a work's row opens the work. */
    protected abstract fun openWork(work: SvrStarWork)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSid = arguments?.getInt("sid") ?: 0
        mType = arguments?.getInt("type") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_star_works_list, container, false)
        mListRV = root.findViewById(R.id.star_works_rv)
        mEmptyTV = root.findViewById(R.id.star_works_empty_tv)
        mListRV.layoutManager = createLayoutManager()
        mListRV.adapter = mAdapter
        mListRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom. This fires on every scroll event
                // there, so loadPage's guards are what stop duplicate requests.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage(false)
                }
            }
        })
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!mLoadedOnce) {
            loadPage(true)
        }
    }

    private fun loadPage(first: Boolean) {
        // The first page ignores mHasMore but still waits for any request in flight.
        if (mRequest != null || (!first && !mHasMore)) {
            return
        }
        mLoadedOnce = true
        // The offset counts the rows already shown. After two full pages it is 40.
        val offset = if (first) 0 else mAdapter.itemCount
        mRequest = ServiceFactory.create(StarDetailService::class.java)
                .getWorks(mSid, mType, offset, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page ->
                    mRequest = null
                    // A non-zero rescode or a null works list counts as an empty page. That also
                    // ends paging, since 0 < PAGE_SIZE.
                    val works = if (page.rescode == 0) page.works ?: emptyList() else emptyList()
                    // The first page replaces all rows, and later pages append to them.
                    if (first) mAdapter.setData(works) else mAdapter.appendData(works)
                    mHasMore = works.size >= PAGE_SIZE
                    showEmptyIfNeeded(R.string.star_works_empty)
                }, {
                    // mHasMore is left as it was, so a later scroll to the end retries the same
                    // offset.
                    mRequest = null
                    showEmptyIfNeeded(R.string.net_error_txt)
                })
    }

    private fun showEmptyIfNeeded(textRes: Int) {
        // The callback can arrive after the view is gone, and then the empty text is left
        // untouched.
        if (view == null) {
            return
        }
        if (mAdapter.itemCount == 0) {
            mEmptyTV.setText(textRes)
            mEmptyTV.visibility = View.VISIBLE
        } else {
            mEmptyTV.visibility = View.GONE
        }
    }

    fun scrollToTop() {
        if (view != null) {
            mListRV.scrollToPosition(0)
        }
    }

    /** Whether the enclosing page may pull this list to refresh (kept for when the list is at its top). */
    fun setCanRefresh(canRefresh: Boolean) {
        mCanRefresh = canRefresh
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the request in flight keeps its result from being delivered after the fragment
        // is destroyed.
        mRequest?.dispose()
        mRequest = null
    }

    private inner class WorksAdapter : RecyclerView.Adapter<WorkViewHolder>() {
        private val mWorks = mutableListOf<SvrStarWork>()

        fun setData(works: List<SvrStarWork>) {
            mWorks.clear()
            mWorks.addAll(works)
            notifyDataSetChanged()
        }

        fun appendData(works: List<SvrStarWork>) {
            val start = mWorks.size
            mWorks.addAll(works)
            // Only the new range is announced, so rows already shown are not rebound.
            notifyItemRangeInserted(start, works.size)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder =
                WorkViewHolder(LayoutInflater.from(parent.context).inflate(itemLayout(), parent, false))

        override fun getItemCount(): Int = mWorks.size

        override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
            val work = mWorks[position]
            holder.bind(work)
            // The click listener is set on every bind because holders are recycled between works.
            holder.itemView.setOnClickListener { openWork(work) }
        }
    }

    private class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mThumbIV: ImageView = itemView.findViewById(R.id.star_work_thumb_iv)
        private val mTitleTV: TextView = itemView.findViewById(R.id.star_work_title_tv)
        /**
         * Typed nullable, so a row layout without this view still binds and simply skips the
         * intro.
         */
        private val mIntroTV: TextView? = itemView.findViewById(R.id.star_work_intro_tv)

        fun bind(work: SvrStarWork) {
            Glide.with(itemView.context).load(work.thumb).into(mThumbIV)
            mTitleTV.text = work.title
            mIntroTV?.text = work.intro
        }
    }
}
