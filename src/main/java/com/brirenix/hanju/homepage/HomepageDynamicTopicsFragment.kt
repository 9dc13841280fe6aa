/*
 * Loads the community topics a user published, page by page, for the personal home page. The user
 * comes from setUserInfo; until it is set, the request uses id -1. Each page is fetched on the
 * network dispatcher and added to mTopics. The whole accumulated list is then handed to the
 * adapter again.
 */
package com.brirenix.hanju.homepage

import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.net.api.UserDynamicService

/**
 * The "动态" page of the personal home page: the community topics the user published.
 */
class HomepageDynamicTopicsFragment : HomepageDynamicBaseFragment() {

    private var mUserInfo: UserInfo? = null
    private val mTopics = ArrayList<TopicInfo>()

    fun setUserInfo(userInfo: UserInfo?) {
        mUserInfo = userInfo
    }

    override fun userId(): Int = mUserInfo?.uid ?: -1

    override suspend fun loadPage(page: Int): LoadResult? {
        val result = AppDispatchers.withNetwork {
            ServiceFactory.create(UserDynamicService::class.java).getUserTopics(userId(), page)
        }
        if (result == null || result.rescode != 0) {
            return null
        }
        // Only page 1 clears the list, so later pages accumulate; with pages of 10 topics, mTopics
        // holds 10 and then 20.
        if (page == 1) {
            mTopics.clear()
        }
        mTopics.addAll(result.topics ?: emptyList())
        mAdapter.setTopics(mTopics)
        return LoadResult(result.more == 1, mAdapter.itemCount)
    }
}
