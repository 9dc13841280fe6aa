/*
 * Holds the server calls of the points screen, each bound to its own live data that screens
 * observe. These cover the points and tasks, picking up a task's points, exchanging points for a
 * product and asking after the order, the points mall address and the browse task report. Every
 * server call goes through LiveDataLoader with a supplier that makes the PointService request.
 * Most calls reset their live data first, but the point info and the browse report load without a
 * reset. The partner benefit query makes no server call and sets its answer directly.
 */
package com.brirenix.hanju.point.model;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.carp.alibenifit.AliTaskData;
import com.brirenix.hanju.gate.AliBenefitGate;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrPickupPoint;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderBean;
import com.brirenix.hanju.model2.data.parse.SvrProductOrderResultBean;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.model.bean.SvrPointStoreUrl;
import com.ralmeza.common.network.a.ApiResponse;

/**
 * The user's points: the points and tasks, picking up task points, exchanging points, the partner
 * benefit of the browse task and the points mall address.
 */
public class PointInfoViewModel extends ViewModel {

    /**
     * Each live data belongs to one call, so a screen observes each result on its own.
     */
    private final UIResourceLiveData<SvrPointStoreUrl> mPointStore = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrPointStoreUrl> getPointStore() {
        return mPointStore;
    }

    /** Asks for the points mall address; redirect is the mall page to land on, or null. */
    public void requestPointStore(final String redirect) {
        // redirect goes to the server as the redirect query parameter. When it is null, Retrofit
        // leaves the parameter out.
        LiveDataLoader.reset(mPointStore);
        LiveDataLoader.load(mPointStore, (LiveDataLoader.FlowableSupplier<SvrPointStoreUrl>) () ->
                ServiceFactory.create(PointService.class).getPointStoreUrl(redirect));
    }

    private final UIResourceLiveData<SvrPointInfo> mPointInfo = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrPickupPoint> mPickupPointResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrProductOrderBean> mExchangeVipResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrProductOrderResultBean> mExchangeVipOrderResult = new UIResourceLiveData<>();
    /**
     * Filled only by queryAliBenefit, which sets it directly and never through the loader.
     */
    private final UIResourceLiveData<AliTaskData> mAliBenefitQueryResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mAliBrowseReport = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrPointInfo> getPointInfo() {
        return mPointInfo;
    }

    public UIResourceLiveData<SvrPickupPoint> getPickupPointResult() {
        return mPickupPointResult;
    }

    public UIResourceLiveData<SvrProductOrderBean> getExchangeVipResult() {
        return mExchangeVipResult;
    }

    public UIResourceLiveData<SvrProductOrderResultBean> getExchangeVipOrderResult() {
        return mExchangeVipOrderResult;
    }

    public UIResourceLiveData<AliTaskData> getAliBenefitQueryResult() {
        return mAliBenefitQueryResult;
    }

    public void requestPointInfo() {
        LiveDataLoader.load(mPointInfo, (LiveDataLoader.FlowableSupplier<SvrPointInfo>) () ->
                ServiceFactory.create(PointService.class).getPointInfo());
    }

    /**
     * pid and pointCount are sent as form fields of one POST, and the answer lands on
     * getPickupPointResult().
     */
    public void pickUpPoint(final String pid, final int pointCount) {
        LiveDataLoader.reset(mPickupPointResult);
        LiveDataLoader.load(mPickupPointResult, (LiveDataLoader.FlowableSupplier<SvrPickupPoint>) () ->
                ServiceFactory.create(PointService.class).pickUpPoint(pid, pointCount));
    }

    /**
     * Answers with an order on getExchangeVipResult(). The order's outcome is asked for separately
     * through exchangeProductOrderResult, using an order number and a channel code.
     */
    public void exchangeProduct(final String pid) {
        LiveDataLoader.reset(mExchangeVipResult);
        LiveDataLoader.load(mExchangeVipResult, (LiveDataLoader.FlowableSupplier<SvrProductOrderBean>) () ->
                ServiceFactory.create(PointService.class).exchangeProduct(pid));
    }

    public void exchangeProductOrderResult(final String orderNo, final int channelCode) {
        LiveDataLoader.reset(mExchangeVipOrderResult);
        LiveDataLoader.load(mExchangeVipOrderResult, (LiveDataLoader.FlowableSupplier<SvrProductOrderResultBean>) () ->
                ServiceFactory.create(PointService.class).getExchangeResult(orderNo, channelCode));
    }

    /**
     * Asks the partner for a benefit to browse. The partner's SDK isn't here (see AliBenefitGate):
     * while the gate is closed the answer is "no benefit" (status 1) at once.
     */
    public void queryAliBenefit(String acode, String pid) {
        // With the gate closed, the answer is status 1 with no data, set at once without any
        // request.
        if (!AliBenefitGate.instance.isOpen()) {
            mAliBenefitQueryResult.setValue(ApiResponse.success(new AliTaskData(1, "no benefit", null)));
            return;
        }
        // With the gate open, the answer is still status 1 with no data and differs only in its
        // message. No request is sent.
        mAliBenefitQueryResult.setValue(ApiResponse.success(new AliTaskData(1, "no partner service", null)));
    }

    /** Counts the browse task as done on the server. */
    public void reportAliBrowse() {
        // Loads into mAliBrowseReport without the reset that the other actions do first.
        LiveDataLoader.load(mAliBrowseReport, (LiveDataLoader.FlowableSupplier<SvrBaseBean>) () ->
                ServiceFactory.create(PointService.class).reportAliBrowse());
    }
}
