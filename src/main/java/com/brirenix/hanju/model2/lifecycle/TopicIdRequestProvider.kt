package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.network.api.CollectionTopicService
import com.brirenix.hanju.n.m.LiveDataLoader

import e.a.f_2

private class TopicIdRequestProvider<T>(private val topicId: Int) : LiveDataLoader.ObservableSupplier<T> {

    /**
     * Each supply call sends a new collectTopic request for the topic id given at construction.
     */
    override fun supply(): f_2<SvrBaseBean> {
        return ServiceFactory.create(CollectionTopicService::class.java).collectTopic(topicId)
    }

}
