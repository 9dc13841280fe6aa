package com.brirenix.hanju.model.net;

import com.brirenix.hanju.model.net.bean.SeriesTopicsResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.n.d.TopicListService;

import de.greenrobot.event.EventBus;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks for a page of the topics about a series; the answer is posted on the event bus as a
 * SeriesTopicsResult (an empty page when the request fails, so the list stops its spinner).
 */
public final class SeriesTopicApi {

    private SeriesTopicApi() {
    }

    public static void requestTopics(String sid, final int page) {
        ServiceFactory.create(TopicListService.class).getSeriesTopics(sid, page)
                .subscribeOn(Schedulers.io())
                .subscribe(topics -> {
                    SeriesTopicsResult result = new SeriesTopicsResult();
                    result.setSid(sid);
                    result.setPage(page);
                    if (topics != null && topics.getRescode() == 0) {
                        result.setTopics(topics.getTopics());
                        result.setMore(topics.getMore());
                    }
                    EventBus.getDefault().post(result);
                }, error -> {
                    SeriesTopicsResult result = new SeriesTopicsResult();
                    result.setSid(sid);
                    result.setPage(page);
                    EventBus.getDefault().post(result);
                });
    }
}
