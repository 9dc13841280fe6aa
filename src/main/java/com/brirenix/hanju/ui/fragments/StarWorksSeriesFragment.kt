/*
 * Grid form of the works list, with three posters per row. A tap opens the series page through
 * SeriesNavigator, passing the work's id as a string along with refer and source extras.
 */
package com.brirenix.hanju.ui.fragments

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.SvrStarWork
import com.brirenix.hanju.navigation.SeriesNavigator

/**
 * A star's series or variety shows (category 1 or 3), as a grid of posters; a poster opens the
 * series' page.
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

    override fun openWork(work: SvrStarWork) {
        val intent = SeriesNavigator.createIntent(requireContext())
        // The numeric id is put in as a String extra under "seriesId".
        intent.putExtra("seriesId", work.id.toString())
        intent.putExtra("refer", "star")
        intent.putExtra("source", "明星作品")
        SeriesNavigator.start(requireContext(), intent)
    }
}
