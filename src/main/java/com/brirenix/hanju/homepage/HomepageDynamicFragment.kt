/*
 * Loads the author's published short videos page by page for the personal home page and puts them
 * into the inherited mAdapter. The author id comes from the arguments that newInstance sets.
 * loadPage fetches one page on the network dispatcher. Page 1 replaces the adapter's videos and
 * later pages are appended; the result tells whether more pages exist.
 */
package com.brirenix.hanju.homepage

import android.os.Bundle
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.net.api.UserDynamicService

/**
 * The "TA的视频" page of the personal home page: the short videos the author published.
 */
class HomepageDynamicFragment : HomepageDynamicBaseFragment() {

    private val mVideos = ArrayList<HotVideoItem>()

    /**
     * Without arguments, or without the key, the id is -1, and the request is still sent with it.
     */
    override fun userId(): Int = arguments?.getInt(KEY_AUTHOR_ID, -1) ?: -1

    override suspend fun loadPage(page: Int): LoadResult? {
        val result = AppDispatchers.withNetwork {
            ServiceFactory.create(UserDynamicService::class.java).getUserVideos(userId(), page)
        }
        // A null answer or a nonzero rescode returns null and leaves the adapter as it was.
        if (result == null || result.rescode != 0) {
            return null
        }
        val videos = result.videos ?: emptyList()
        // mVideos only ever holds page 1; later pages go to the adapter directly as a fresh copy.
        if (page == 1) {
            mVideos.clear()
            mVideos.addAll(videos)
            mAdapter.resetVideos(mVideos)
        } else {
            mAdapter.appendVideos(ArrayList(videos))
        }
        // more == 1 means another page exists; itemCount is the adapter's count after this page
        // was added.
        return LoadResult(result.more == 1, mAdapter.itemCount)
    }

    companion object {
        private const val KEY_AUTHOR_ID = "authorId"

        @JvmStatic
        fun newInstance(authorId: Int): HomepageDynamicFragment {
            val fragment = HomepageDynamicFragment()
            val args = Bundle()
            args.putInt(KEY_AUTHOR_ID, authorId)
            fragment.arguments = args
            return fragment
        }
    }
}
