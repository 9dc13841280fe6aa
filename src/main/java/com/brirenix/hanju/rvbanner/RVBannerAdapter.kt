/*
 * Describes a banner's pages: how many there are, how each view is created and bound at its real
 * position, an optional view type and how long each page stays.
 */
package com.brirenix.hanju.rvbanner

import android.view.ViewGroup

/**
 * banner的数据适配器。RVBannerPager把它包在自己的循环适配器里，这里的位置都是真实位置
 * (0 until getItemCount())。
 */
abstract class RVBannerAdapter<VH : RVBannerViewHolder> {

    abstract fun getItemCount(): Int

    abstract fun onCreateView(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(vh: VH, position: Int)

    open fun getItemViewType(position: Int): Int = 0

    /** 该页停留的毫秒数，0或负数时用RVBannerPager的默认停留时间。 */
    open fun getDuration(pos: Int): Long = 0L
}
