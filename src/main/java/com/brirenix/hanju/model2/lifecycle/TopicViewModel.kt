package com.brirenix.hanju.model2.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.change.TopicDetailChange
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.model2.net.TopicService
import com.ralmeza.common.network.a.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The topics of a screen (shared at activity scope): loads a topic, its related topics and share
 * address, collects and uncollects it, likes and unlikes it, and tells every observer when a
 * topic's like state changed (topicsDetailChange). The board type and id say where the screen
 * works (new topics go there).
 */
class TopicViewModel : ViewModel() {

    var boardType: String? = null
        private set
    var boardId: String? = null
        private set

    val collectResult = MutableLiveData<ApiResponse<SvrBaseBean>>()
    val cancelCollectResult = MutableLiveData<ApiResponse<SvrBaseBean>>()
    private val mTopicsDetailChange = MutableLiveData<TopicDetailChange>()

    /** The topic requests of this model. */
    val mTopicApiClient: TopicService
        get() = ServiceFactory.create(TopicService::class.java)

    private fun service(): TopicService = mTopicApiClient

    /** A refused or failed topic request: the server's code (-1: no answer) and its answer. */
    class TopicApiError(val code: Int, val data: Any?) : Exception("topic request failed: $code")

    /**
     * Sends a new topic (params as topic/create takes them) in this screen's board and returns the
     * stored topic as the server then shows it. A refusal throws TopicApiError with the server's
     * code and CreateNewTopicResult (for its captcha or message); no answer throws code -1.
     */
    suspend fun createTopic(params: Map<String, String>): TopicInfo {
        val result = try {
            withContext(Dispatchers.IO) { service().createTopic(params) }
        } catch (e: Exception) {
            throw TopicApiError(-1, null)
        } ?: throw TopicApiError(-1, null)
        if (result.rescode != 0) {
            throw TopicApiError(result.rescode, result)
        }
        val created = try {
            withContext(Dispatchers.IO) { service().getTopic(result.tid) }
        } catch (e: Exception) {
            null
        }
        return created?.topic ?: TopicInfo().apply { tid = result.tid }
    }

    fun setBoardTypeAndId(type: String?, id: String?) {
        boardType = type
        boardId = id
    }

    fun getTopicsDetailChange(): MutableLiveData<TopicDetailChange> = mTopicsDetailChange

    suspend fun loadTopicInfo(tid: Int): TopicInfoResult? = withContext(Dispatchers.IO) {
        service().getTopicDetail(tid)
    }

    suspend fun loadTopicRecommend(tid: Int, page: Int): TopicInfoResult? = withContext(Dispatchers.IO) {
        service().getTopicRecommend(tid, page)
    }

    suspend fun loadTopicLink(tid: Int): SvrTopicShareLinkBean? = withContext(Dispatchers.IO) {
        service().getShareLink(tid)
    }

    fun collectTopic(tid: Int) {
        load(collectResult) {
            ServiceFactory.create(CollectionTopicService::class.java).collectTopic(tid).blockingFirst()
        }
    }

    fun cancelCollectTopic(tids: List<Int>) {
        val bean = DeleteCollectionTopicBean()
        bean.tids = ArrayList(tids)
        load(cancelCollectResult) {
            ServiceFactory.create(CollectionTopicService::class.java).deleteTopics(bean).blockingFirst()
        }
    }

    /**
     * Likes (like true) or unlikes the topic. On success the stored like state changes and every
     * observer of topicsDetailChange hears of it; the answer is returned (null when the request
     * failed).
     */
    suspend fun changeLike(tid: Int, like: Boolean): SvrBaseBean? {
        val result = try {
            withContext(Dispatchers.IO) {
                if (like) service().likeTopic(tid) else service().unlikeTopic(tid)
            }
        } catch (e: Exception) {
            null
        }
        if (result != null && result.rescode == 0) {
            if (like) {
                LikeStateProvider.addLike(tid.toLong(), LikeStateProvider.TYPE_TOPIC, 0L)
            } else {
                LikeStateProvider.removeLike(tid.toLong())
            }
            mTopicsDetailChange.value = TopicDetailChange(tid, like)
        }
        return result
    }

    suspend fun deleteTopic(tid: Int): SvrBaseBean? = withContext(Dispatchers.IO) {
        service().deleteTopic(tid)
    }

    suspend fun manageTopic(tid: Int, action: String): SvrBaseBean? = withContext(Dispatchers.IO) {
        service().manageTopic(tid, action)
    }

    private fun <T> load(liveData: MutableLiveData<ApiResponse<T>>, request: () -> T?) {
        liveData.value = ApiResponse.loading(null)
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) { request() }
                liveData.value = ApiResponse.success(data)
            } catch (e: Exception) {
                liveData.value = ApiResponse.failure(e, null)
            }
        }
    }
}
