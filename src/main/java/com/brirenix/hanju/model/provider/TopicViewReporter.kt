package com.brirenix.hanju.model.provider

import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.TopicService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Tells the server that a topic was seen in a list or opened (its read count), in the background;
 * a failed report is dropped.
 */
class TopicViewReporter private constructor() {

    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun reportTopic(tid: Int) {
        mScope.launch {
            try {
                ServiceFactory.create(TopicService::class.java).viewTopic(tid)
            } catch (e: Exception) {
                // a lost read count is not worth a retry
            }
        }
    }

    /** The same report (as reportTopic), from a reply page's link to its topic. */
    fun reportTopicView(tid: Int) = reportTopic(tid)

    companion object {
        private val sInstance = TopicViewReporter()

        @JvmStatic
        fun getInstance(): TopicViewReporter = sInstance
    }
}
