/*
 * Each public call builds a Retrofit request, runs it on the io scheduler and delivers it on the
 * main thread. Nothing is returned to the caller, so screens learn the outcome only by subscribing
 * to EventBus. Delete and ban requests share postOperate, which tags every answer with its action.
 */
package com.brirenix.hanju.api.topic;

import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;
import com.brirenix.hanju.model2.ServiceFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends topic reports and moderator actions and posts the answer on EventBus: a report gives a
 * SimpleResult, a delete or ban a TopicOperateResult of its type (a failed request carries a null
 * rescode).
 */
public final class TopicOperateApi {

    private TopicOperateApi() {
    }

    /**
     * The service is asked of ServiceFactory on each request; no instance is kept in this class.
     */
    private static TopicOperateService service() {
        return ServiceFactory.create(TopicOperateService.class);
    }

    public static void reportTopic(Integer tid, int type, String content) {
        service().reportTopic(tid, type, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> EventBus.getDefault().post(result), error -> {
                    // Any error, network or parsing, still posts exactly one SimpleResult, so a
                    // waiting screen always gets an answer; rescode -1 marks that case.
                    SimpleResult failed = new SimpleResult();
                    failed.setRescode(-1);
                    EventBus.getDefault().post(failed);
                });
    }

    public static void deleteTopic(Integer bid, Integer tid, int type, String reason) {
        postOperate(service().deleteTopic(bid, tid, type, reason), TopicOperateResult.OPERATE_DELETE_TOPIC);
    }

    public static void deletePost(Integer bid, Long pid, int type, String reason) {
        postOperate(service().deletePost(bid, pid, type, reason), TopicOperateResult.OPERATE_DELETE_POST);
    }

    public static void banUser(Integer tid, Long pid, Long cid, Integer uid, int type, String reason, int days) {
        postOperate(service().banUser(tid, pid, cid, uid, type, reason, days), TopicOperateResult.OPERATE_BAN_USER);
    }

    private static void postOperate(Flowable<TopicOperateResult> request, final int operateType) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The type tag lets one subscriber tell the answers apart, e.g.
                    // OPERATE_BAN_USER for a banUser call.
                    result.setType(operateType);
                    EventBus.getDefault().post(result);
                }, error -> {
                    // A failed request posts a fresh result with only the type set, so its other
                    // fields keep their defaults.
                    TopicOperateResult failed = new TopicOperateResult();
                    failed.setType(operateType);
                    EventBus.getDefault().post(failed);
                });
    }
}
