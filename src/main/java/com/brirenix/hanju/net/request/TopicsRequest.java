package com.brirenix.hanju.net.request;

import com.brirenix.hanju.event.MyTopicsResultEvent;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.net.TopicService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Asks for a page of the signed-in user's own topics (prevId 0: the newest; otherwise those
 * older than topic prevId) and posts the answer on the event bus as a MyTopicsResultEvent; a
 * failed request posts an empty one.
 */
public final class TopicsRequest {

    private TopicsRequest() {
    }

    public static void requestTopics(final int prevId) {
        new Thread(() -> {
            MyTopicsResultEvent event = null;
            try {
                Response<MyTopicsResultEvent> response = ServiceFactory.create(TopicService.class)
                        .getMyTopics(prevId).execute();
                event = response.body();
            } catch (Exception e) {
                // an empty event tells the list that nothing came
            }
            EventBus.getDefault().post(event != null ? event : new MyTopicsResultEvent());
        }, "my-topics").start();
    }
}
