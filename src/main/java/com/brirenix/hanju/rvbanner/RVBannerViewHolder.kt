/*
 * Caches a row's child views by id, so repeated getView calls after the first skip findViewById;
 * mBannerPosition starts at -1 and is left for callers to set.
 */
package com.brirenix.hanju.rvbanner

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 带banner的ViewHolder
 */
open class RVBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mViews: SparseArray<View> = SparseArray()

    var mBannerPosition = -1

    fun <T : View> getView(viewId: Int): T {
        var viewCache = mViews.get(viewId)
        if (viewCache == null) {
            viewCache = itemView.findViewById(viewId)
            mViews.put(viewId, viewCache)
        }
        return viewCache as T
    }
}
