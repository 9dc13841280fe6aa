/*
 * Fetches the newly created topic through the model's topic client, using the creation result's
 * tid.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model.net.bean.CreateNewTopicResult

private class CreateTopicContinuation(private val model: TopicViewModel, private val result: CreateNewTopicResult) {

    suspend fun fetchCreatedTopic() = model.mTopicApiClient.getTopic(result.tid)

}
