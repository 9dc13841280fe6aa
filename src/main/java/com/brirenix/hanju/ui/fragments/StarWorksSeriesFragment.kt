package com.brirenix.hanju.ui.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R

/**
 * A star's series or variety shows (category 1 or 3), as a grid of posters.
 */
class StarWorksSeriesFragment : StarWorksListFragment() {

    companion object {
        fun newInstance(sid: Int, type: Int): StarWorksSeriesFragment {
            val fragment = StarWorksSeriesFragment()
            fragment.arguments = StarWorksListFragment.arguments(sid, type)
            return fragment
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(context, 3)

    override fun itemLayout(): Int = R.layout.item_star_work_series
}
