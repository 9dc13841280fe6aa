/*
 * Supplies a loader with a Flowable request that sends the held bean to the collection service's
 * delete call.
 */
package com.brirenix.hanju.model2.lifecycle

import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.n.m.LiveDataLoader

import io.reactivex.Flowable

private class DeleteCollectionRequestProvider<T>(private val bean: DeleteCollectionTopicBean)
    : LiveDataLoader.ObservableSupplier<SvrBaseBean> {

    override fun supply(): Flowable<SvrBaseBean> {
        // The bean is fixed at construction, so every call to supply sends the same payload.
        return ServiceFactory.create(CollectionTopicService::class.java).deleteCollection(bean)
    }

}
