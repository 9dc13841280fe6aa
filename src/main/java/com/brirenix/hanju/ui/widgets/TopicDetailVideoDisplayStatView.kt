/*
 * Reports when this view, placed over the topic detail's video, becomes at least half visible on
 * screen and when it stops being so. Every scroll, layout pass and visibility change reruns the
 * same check, and update calls the listener only when the result differs from the last one.
 * Detaching removes the tree listeners and reports the view as hidden.
 */
package com.brirenix.hanju.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/**
 * An empty view laid over the topic detail's video that tells when the video comes on screen
 * (at least half of it visible) and when it leaves it.
 */
class TopicDetailVideoDisplayStatView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    interface DisplayStateListener {
        fun onVisible()
        fun onInvisible()
    }

    private var mDisplayStateListener: DisplayStateListener? = null

    fun setMDisplayStateListener(listener: DisplayStateListener?) {
        mDisplayStateListener = listener
    }

    private var mShown = false
    private val mRect = Rect()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(this)
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(this)
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A view detached while shown is reported as invisible; one already hidden reports
        // nothing.
        update(false)
        super.onDetachedFromWindow()
    }

    override fun onScrollChanged() = check()

    override fun onGlobalLayout() = check()

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        check()
    }

    private fun check() {
        // isShown requires this view and all its ancestors to be visible. The half rule counts
        // visible rows: for a 400 px tall view, a visible rect of 200 px or more counts as shown.
        val shown = isShown && height > 0 && getGlobalVisibleRect(mRect) && mRect.height() * 2 >= height
        update(shown)
    }

    private fun update(shown: Boolean) {
        // Scroll and layout events fire often, so only a change of state reaches the listener.
        if (shown == mShown) {
            return
        }
        mShown = shown
        if (shown) {
            mDisplayStateListener?.onVisible()
        } else {
            mDisplayStateListener?.onInvisible()
        }
    }
}
