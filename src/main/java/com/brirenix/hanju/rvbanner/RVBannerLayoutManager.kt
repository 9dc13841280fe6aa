/*
 * A LinearLayoutManager, not reversed, whose smoothScrollToPosition uses a slower linear smooth
 * scroller so the banner's page flips animate visibly.
 */
package com.brirenix.hanju.rvbanner

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * banner的LayoutManager：一页一屏，自动翻页时平滑滚动。
 */
class RVBannerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Gives milliseconds per pixel, 100 ms per inch divided by dots per inch: at 480
                // dpi that is about 0.21 ms per pixel, so crossing 1080 px takes about 225 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 100f
    }
}
