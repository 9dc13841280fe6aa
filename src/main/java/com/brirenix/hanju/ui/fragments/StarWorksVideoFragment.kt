package com.brirenix.hanju.ui.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R

/**
 * A star's music videos (category 2), as a list of rows.
 */
class StarWorksVideoFragment : StarWorksListFragment() {

    companion object {
        fun newInstance(sid: Int, type: Int): StarWorksVideoFragment {
            val fragment = StarWorksVideoFragment()
            fragment.arguments = StarWorksListFragment.arguments(sid, type)
            return fragment
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun itemLayout(): Int = R.layout.item_star_work_video
}
