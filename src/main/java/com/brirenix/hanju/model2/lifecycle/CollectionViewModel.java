/*
 * Backs the collection screens. It loads three paged lists: the general collection, collected
 * dramas and collected topics. It also has two actions, one to cancel collected dramas and one to
 * delete collected topics. Each page load uses a MappedRequest whose convert wraps the server
 * object with the page number and a first-page flag, and page 1 counts as the first. Only the
 * general collection path saves its result, into CollectStateCache, and only the drama path
 * decrypts through BeanParser. Each action's outcome goes to its own live data, read through the
 * matching getter.
 */
package com.brirenix.hanju.model2.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.common.BeanParser;
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean;
import com.brirenix.hanju.model2.data.bean.CollectDramasBean;
import com.brirenix.hanju.model2.data.bean.CollectionBean;
import com.brirenix.hanju.model2.data.bean.DeleteCollectionTopicBean;
import com.brirenix.hanju.model2.data.bean.TopicCollectionBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrCollectDramas;
import com.brirenix.hanju.model2.data.parse.SvrCollectTopic;
import com.brirenix.hanju.model2.data.parse.SvrCollection;
import com.brirenix.hanju.model2.data.parse.SvrEncryptedBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.data.cache.CollectStateCache;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.CollectionService;
import com.brirenix.hanju.model2.net.CollectionTopicService;
import com.brirenix.hanju.network.service.DramaService;
import com.ralmeza.common.network.b.MappedRequest;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public class CollectionViewModel extends ViewModel {
    /**
     * Raw type; it receives CollectDramasBean values from loadCollectionDramas, so observers must
     * cast what they read.
     */
    private UIResourceLiveData mCollectDramas = new UIResourceLiveData<>();
    /**
     * Also raw; it receives the SvrBaseBean outcome of cancelCollectDramaList.
     */
    private UIResourceLiveData mCancelCollectDramaResult = new UIResourceLiveData<>();
    private UIResourceLiveData<CollectionBean> mCollection = new UIResourceLiveData<>();
    private UIResourceLiveData<TopicCollectionBean> mTopicCollection = new UIResourceLiveData<>();

    /**
     * Outcome of deleteTopic, read through getDeleteTopicResult.
     */
    private UIResourceLiveData<SvrBaseBean> mDeleteTopic = new UIResourceLiveData<>();

    public UIResourceLiveData getCancelCollectDramaResult() {
        return mCancelCollectDramaResult;
    }

    public UIResourceLiveData getCollectDramas() {
        return mCollectDramas;
    }

    public UIResourceLiveData<CollectionBean> getCollection() {
        return mCollection;
    }

    public UIResourceLiveData<TopicCollectionBean> getTopicCollection() {
        return mTopicCollection;
    }

    public void cancelCollectDramaList(final CollectDramaListBean collectDramasBean) {
        // The explicit type argument states the result type, since the raw live data carries none.
        // The whole CollectDramaListBean is passed to cancelCollect as given.
        LiveDataLoader.<SvrBaseBean>load(mCancelCollectDramaResult, new LiveDataLoader.ObservableSupplier<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> supply() {
                return ServiceFactory.create(DramaService.class).cancelCollect(collectDramasBean);
            }
        });
    }

    public void deleteTopic(List<Integer> tids) {
        // The request bean is built once, outside the supplier, and captured as final. The id list
        // is set without checks, so a null or empty list still reaches deleteTopics.
        final DeleteCollectionTopicBean topic = new DeleteCollectionTopicBean();
        topic.setTids(tids);
        LiveDataLoader.load(mDeleteTopic, new LiveDataLoader.ObservableSupplier<SvrBaseBean>() {
            @Override
            public Flowable<SvrBaseBean> supply() {
                return ServiceFactory.create(CollectionTopicService.class).deleteTopics(topic);
            }
        });
    }

    public UIResourceLiveData<SvrBaseBean> getDeleteTopicResult() {
        return mDeleteTopic;
    }

    public void loadCollection(final int page) {
        // Marks mCollection as loading before the request is built.
        LiveDataLoader.setLoading(mCollection);
        MappedRequest<CollectionBean, SvrCollection> mappedRequest = new MappedRequest<CollectionBean, SvrCollection>() {
            @Override
            public CollectionBean convert(SvrCollection svrCollection) {
                CollectionBean collectionBean = new CollectionBean();
                collectionBean.setData(svrCollection);
                collectionBean.setPage(page);
                // Example: page 1 gives isFirstPage true and page 2 gives false; page 0 would also
                // give false.
                collectionBean.setFirstPage(page == 1);
                return collectionBean;
            }

            @Override
            public Flowable<SvrCollection> createObservable() {
                return ServiceFactory.create(CollectionService.class).getCollection(page);
            }

            @Override
            public void saveResult(SvrCollection svrCollection) {
                // Stores each fetched page in CollectStateCache; the other two page loads in this
                // class store nothing.
                CollectStateCache.save(svrCollection);
            }
        };
        LiveDataLoader.load(mCollection, mappedRequest);
    }

    public void loadCollectionDramas(final int page) {
        LiveDataLoader.setLoading(mCollectDramas);
        MappedRequest<CollectDramasBean, SvrCollectDramas> mappedRequest = new MappedRequest<CollectDramasBean, SvrCollectDramas>() {
            @Override
            public CollectDramasBean convert(SvrCollectDramas collectDramas) {
                CollectDramasBean dramasBean = new CollectDramasBean();
                dramasBean.setData(collectDramas);
                dramasBean.setPage(page);
                dramasBean.setFirstPage(page == 1);
                return dramasBean;
            }

            @Override
            public Flowable<SvrCollectDramas> createObservable() {
                // Dramas arrive encrypted, and map parses them into SvrCollectDramas. The topic
                // and general collection calls return typed beans directly.
                return ServiceFactory.create(CollectionService.class)
                        .getCollectDramas(page)
                        .map((Function<SvrEncryptedBaseBean, SvrCollectDramas>) encryData ->
                                BeanParser.parser.parse(encryData, SvrCollectDramas.class));
            }
        };
        LiveDataLoader.load(mCollectDramas, mappedRequest);
    }

    public void loadTopicCollection(final int page) {
        LiveDataLoader.setLoading(mTopicCollection);
        MappedRequest<TopicCollectionBean, SvrCollectTopic> mappedRequest = new MappedRequest<TopicCollectionBean, SvrCollectTopic>() {
            @Override
            public TopicCollectionBean convert(SvrCollectTopic svrCollectTopic) {
                TopicCollectionBean collectTopicBean = new TopicCollectionBean();
                collectTopicBean.setData(svrCollectTopic);
                collectTopicBean.setPage(page);
                collectTopicBean.setFirstPage(page == 1);
                return collectTopicBean;
            }

            @Override
            public Flowable<SvrCollectTopic> createObservable() {
                // No BeanParser step here: getCollectTopic already yields SvrCollectTopic.
                return ServiceFactory.create(CollectionService.class).getCollectTopic(page);
            }
        };
        LiveDataLoader.load(mTopicCollection, mappedRequest);
    }
}
