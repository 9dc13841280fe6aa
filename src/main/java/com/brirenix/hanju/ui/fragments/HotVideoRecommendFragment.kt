/*
 * Loads hot recommended videos page by page for the category fragment, fetching on an IO
 * dispatcher and handling the result on the main thread. It also adds impression tracking on top
 * of the parent's.
 */
package com.brirenix.hanju.ui.fragments

import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionTracker
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.RecommendVideoApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HotVideoRecommendFragment : HotCategoryVideoFragment() {

    override fun loadRecommendVideo(isRefresh: Boolean) {
        mMainScope?.launch(context = Dispatchers.Main) {
            val result = AppDispatchers.runOnIo {
                ServiceFactory.getService(RecommendVideoApi::class.java).getRecommendHotVideo(mCid, mPage)
            }

            // A null result fails this check too, so it takes the failure branch. A success stamps
            // the refresh time after handling the result.
            if (result?.rescode == 0) {
                if (isRefresh) {
                    showHotVideoUpdateHint()
                }
                handleResult(result, isRefresh)
                mDataRefreshTime = System.currentTimeMillis()
            } else {
                // Failure stops the refresh indicator, tells mPageAgent the load failed, and sets
                // the load-more state to 1.
                mRefreshLayout?.completeRefresh(false)
                mPageAgent.onLoadFailed()
                mAdapter?.loadMoeState = 1
            }
        }
    }

    /**
     * Keeps the parent's impression handling and also reports the item to ImpressionTracker.
     */
    override fun onImpression(item: HotVideoItem?) {
        super.onImpression(item)
        ImpressionTracker.getInstance().trackImpression(item)
    }
}
