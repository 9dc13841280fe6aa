/*
 * Binds hot category tabs into the base recommend-category grid, giving each item its icon URL and
 * title. A click opens HotSubCategoryVideoActivity with the tab's cid and logs a tracking event.
 * setHotCates swaps in the backing list, keeping the previous one when given null, and then
 * refreshes.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.SvrHotTab
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.activity.HotSubCategoryVideoActivity
import com.ralmeza.common.base.analytics.EventTracker

class RecommendHotCateAdapter : BaseRecommendCateAdapter<SvrHotTab>() {

    override fun getRealIcon(position: Int): Any? {
        // Null when the tab has no icon or the icon has no sub entry.
        return mData[position].icon?.sub?.url
    }

    override fun getRealName(position: Int): String? {
        return mData[position].title
    }

    override fun onItemClick(view: View, position: Int) {

        Intent(view.context, HotSubCategoryVideoActivity::class.java)
                .apply {
                    putExtra("cid", mData[position].cid)
                    view.context.startActivity(this)
                }
        EventTracker.onEvent(view.context, "video_tab_sub_column_clicked", mData[position].title)
    }

    fun setHotCates(list: List<SvrHotTab>?) {

        // A null list leaves the current data in place but still triggers a refresh.
        list?.let {
            mData = it
        }

        notifyDataSetChanged()
    }

    override fun adjustParams(view: View) {
        super.adjustParams(view)
        // The cast assumes the item view's layout params are MarginLayoutParams; the base
        // adjustments are kept and a bottom margin is added.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = ResUtil.getDimension(R.dimen._5_5dp).toInt()
        view.layoutParams = layoutParams
    }
}
