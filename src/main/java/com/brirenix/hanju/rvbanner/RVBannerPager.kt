/*
 * Shows an RVBannerAdapter as a snapping, endlessly looping RecyclerView pager. The inner
 * LoopAdapter multiplies the page count by LOOP_PAGES and maps every virtual position back with
 * modulo. mCurrentPosition holds the virtual position, and listeners only ever see real ones.
 * Auto-play is a main-thread Runnable that advances one page, notifies listeners and reposts
 * itself with that page's dwell time. Dragging cancels it, and when scrolling goes idle the
 * position is re-read from the snapped view and the Runnable is reposted. Call setBannerAdapter
 * first, since every count comes from the banner adapter and is 0 without it.
 */
package com.brirenix.hanju.rvbanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 基于RecyclerView的轮播banner：多于一页时循环翻页，可自动播放，每页停留时间由
 * RVBannerAdapter.getDuration决定。监听里的位置都是真实位置。
 */
class RVBannerPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface PageChangeListener {
        fun onPageScrolled(position: Int)
        fun onPageSelected(position: Int)
    }

    private var mBannerAdapter: RVBannerAdapter<RVBannerViewHolder>? = null
    private val mLoopAdapter = LoopAdapter()
    private val mListeners = ArrayList<PageChangeListener>()
    private val mSnapHelper = PagerSnapHelper()
    private val mHandler = Handler(Looper.getMainLooper())
    private var mDisplayTime = 3000L
    private var mAutoRun = false
    private var mRunning = false
    /**
     * Holds the virtual position in LoopAdapter, e.g. 2502 for real page 2 of 5; getCurrentItem
     * reduces it modulo the real count.
     */
    private var mCurrentPosition = 0
    /**
     * Holds the last real page reported through onPageSelected, or -1 for none, so each page is
     * announced once however often dispatchSelected runs.
     */
    private var mSelectedReal = -1

    private val mRunTask = object : Runnable {
        override fun run() {
            // A run still queued after stop() must not advance the banner.
            if (!mRunning) {
                return
            }
            // A single page has nothing to flip to, and scheduleNext then posts nothing either, so
            // the loop ends there.
            if (getRealCount() > 1) {
                mCurrentPosition++
                smoothScrollToPosition(mCurrentPosition)
                dispatchSelected()
            }
            scheduleNext()
        }
    }

    init {
        mSnapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A finger has taken over, so auto-play pauses until the scroll settles.
                if (newState == SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mRunTask)
                } else if (newState == SCROLL_STATE_IDLE) {
                    val lm = layoutManager
                    // The view PagerSnapHelper settled on gives the virtual position actually
                    // landed on, which after a drag can differ from the one auto-play aimed at.
                    val snapView = if (lm != null) mSnapHelper.findSnapView(lm) else null
                    if (snapView != null && lm != null) {
                        mCurrentPosition = lm.getPosition(snapView)
                    }
                    dispatchSelected()
                    if (mRunning) {
                        // Removing first keeps two posts from ever being queued; the new page then
                        // gets its full dwell time.
                        mHandler.removeCallbacks(mRunTask)
                        scheduleNext()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = layoutManager as? LinearLayoutManager ?: return
                val first = lm.findFirstVisibleItemPosition()
                if (first != NO_POSITION && getRealCount() > 0) {
                    // Listeners are called from a copy, so one may remove itself during the call.
                    // This fires on every scroll frame, not once per page.
                    for (l in ArrayList(mListeners)) {
                        l.onPageScrolled(first % getRealCount())
                    }
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun setBannerAdapter(adapter: RVBannerAdapter<out RVBannerViewHolder>?) {
        // The cast lets LoopAdapter hand plain RVBannerViewHolders to any adapter subtype; those
        // holders come from the same adapter's onCreateView.
        mBannerAdapter = adapter as RVBannerAdapter<RVBannerViewHolder>?
        if (layoutManager == null) {
            layoutManager = RVBannerLayoutManager(context, LinearLayoutManager.HORIZONTAL)
        }
        setAdapter(mLoopAdapter)
        resetPosition(0)
    }

    fun setDisplayTime(displayTime: Long) {
        mDisplayTime = displayTime
    }

    fun addOnPageChangeListener(listener: PageChangeListener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    fun removeOnPageChangeListener(listener: PageChangeListener) {
        mListeners.remove(listener)
    }

    /** 数据变了：刷新并回到第一页。 */
    fun notifyDataSetChanged() {
        mLoopAdapter.notifyDataSetChanged()
        resetPosition(0)
    }

    fun setCurrentItem(position: Int) {
        resetPosition(position)
    }

    fun getCurrentItem(): Int {
        val count = getRealCount()
        return if (count == 0) 0 else mCurrentPosition % count
    }

    fun setAutoRun(autoRun: Boolean) {
        mAutoRun = autoRun
        if (autoRun) start() else stop()
    }

    fun getRealCount(): Int = mBannerAdapter?.getItemCount() ?: 0

    private fun resetPosition(realPosition: Int) {
        val count = getRealCount()
        mCurrentPosition = if (count > 1) {
            // The pager starts mid-range so both directions have room: 5 pages and position 2 give
            // 5*500+2 = 2502 of 5000. Out-of-range positions are clamped to 0..count-1.
            count * (LOOP_PAGES / 2) + realPosition.coerceIn(0, count - 1)
        } else {
            0
        }
        // Clearing the last report makes the next dispatchSelected announce the page even if it is
        // unchanged; resetting itself notifies no one.
        mSelectedReal = -1
        if (count > 0) {
            scrollToPosition(mCurrentPosition)
        }
        if (mRunning) {
            mHandler.removeCallbacks(mRunTask)
            scheduleNext()
        }
    }

    private fun dispatchSelected() {
        val count = getRealCount()
        if (count == 0) {
            return
        }
        val real = mCurrentPosition % count
        if (real != mSelectedReal) {
            mSelectedReal = real
            for (l in ArrayList(mListeners)) {
                l.onPageSelected(real)
            }
        }
    }

    private fun start() {
        // Posting needs the window, and onAttachedToWindow calls start again when mAutoRun is set.
        if (mRunning || !isAttachedToWindow) {
            return
        }
        mRunning = true
        mHandler.removeCallbacks(mRunTask)
        scheduleNext()
    }

    private fun stop() {
        mRunning = false
        mHandler.removeCallbacks(mRunTask)
    }

    private fun scheduleNext() {
        val count = getRealCount()
        if (count <= 1) {
            return
        }
        // The adapter is asked by real page; 0 or less falls back to mDisplayTime, 3000 ms unless
        // setDisplayTime changed it.
        var duration = mBannerAdapter?.getDuration(mCurrentPosition % count) ?: 0L
        if (duration <= 0L) {
            duration = mDisplayTime
        }
        mHandler.postDelayed(mRunTask, duration)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mAutoRun) {
            start()
        }
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            if (mAutoRun) start()
        } else {
            stop()
        }
    }

    private inner class LoopAdapter : Adapter<RVBannerViewHolder>() {

        override fun getItemCount(): Int {
            val count = getRealCount()
            // A single page is shown as itself, with no looping copies.
            return if (count > 1) count * LOOP_PAGES else count
        }

        override fun getItemViewType(position: Int): Int {
            return mBannerAdapter?.getItemViewType(position % getRealCount()) ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RVBannerViewHolder {
            return mBannerAdapter!!.onCreateView(parent, viewType)
        }

        override fun onBindViewHolder(holder: RVBannerViewHolder, position: Int) {
            val real = position % getRealCount()
            holder.mBannerPosition = real
            mBannerAdapter?.onBindViewHolder(holder, real)
        }
    }

    companion object {
        /** 循环时虚拟的总页数是真实页数的这么多倍，从中间开始。 */
        private const val LOOP_PAGES = 1000
    }
}
