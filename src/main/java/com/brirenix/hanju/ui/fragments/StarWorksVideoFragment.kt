package com.brirenix.hanju.ui.fragments

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.data.parse.SvrStarWork
import com.brirenix.hanju.ui.activity.VideoStar2Activity

/**
 * A star's music videos (category 2), as a list of rows; a row plays its video (the star's
 * video player, with the star's id and the video).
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

    override fun openWork(work: SvrStarWork) {
        val hot = HotVideoItem()
        hot.gvid = work.gvid
        hot.vid = work.vid
        hot.title = work.title
        hot.thumb = work.thumb
        hot.intro = work.intro
        startActivity(Intent(requireContext(), VideoStar2Activity::class.java)
                .putExtra("sid", mSid)
                .putExtra("hot", hot))
    }
}
