/*
 * Event carrying the error code of a payment result in errCode.
 */
package com.brirenix.hanju.event;

public class WXPayEvent {

    public int errCode;

    public WXPayEvent(int errCode) {
        this.errCode = errCode;
    }
}
