package com.brirenix.hanju.point.model;

import com.brirenix.hanju.model2.data.parse.SvrProductBean;

/**
 * The actions a point-task row or the point wall asks the task screen to run.
 */
public interface PointActionCallback {

    /** Newbie task: bind a phone number. */
    void bindMobile();

    /** Newbie task: complete the profile. */
    void modifyConsummate();

    /** Collects the points of a finished task (pid) worth pointCount points. */
    void pickUpPoints(String pid, int pointCount);

    /** Opens the points mall. */
    void openPtMall();

    /** Daily task: check in. */
    void checkIn();

    /** Daily task: report today's launch. */
    void dailyLaunch();

    /** Daily task: watch short videos. */
    void playShortVideo();

    /** Exchanges points for a product. */
    void exchangeProduct(SvrProductBean product);

    /** Daily task: watch a reward video ad. */
    void playVideoAD();
}
