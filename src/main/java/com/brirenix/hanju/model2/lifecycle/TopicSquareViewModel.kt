package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.bean.TopicSquarePage
import com.brirenix.hanju.model2.net.TopicSquareService

/**
 * The topic square's pages: each page loaded is posted to [mTopicSquarePageLiveData].
 */
class TopicSquareViewModel : ViewModel() {

    val mTopicSquarePageLiveData = MutableLiveData<TopicSquarePage?>()

    /**
     * Loads page (from 1) and posts it; page 1 and a pull to refresh start the list over. False
     * when the request failed or the server refused it (nothing is posted then).
     */
    suspend fun loadTopicSquarePageLiveData(page: Int, refresh: Boolean): Boolean {
        val result = AppDispatchers.withIO {
            ServiceFactory.create(TopicSquareService::class.java).getSquare(page)
        }
        if (result == null || result.rescode != 0) {
            return false
        }
        mTopicSquarePageLiveData.value = TopicSquarePage(result, refresh || page == 1)
        return true
    }
}
