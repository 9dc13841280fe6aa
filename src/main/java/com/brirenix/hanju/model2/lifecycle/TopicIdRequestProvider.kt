/*
 * Supplies a loader with an Observable request that passes the stored topic id to the collection
 * service's collectTopic call.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.n.m.LiveDataLoader

import io.reactivex.Observable

private class TopicIdRequestProvider<T>(private val topicId: Int) : LiveDataLoader.ObservableSupplier<SvrBaseBean> {

    /**
     * Each call builds the request from the topicId fixed at construction.
     */
    override fun supply(): Observable<SvrBaseBean> {
        return ServiceFactory.create(CollectionTopicService::class.java).collectTopic(topicId)
    }

}
