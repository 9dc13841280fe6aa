/*
 * Reports a recharge's payment state from the server as payResult, to be compared against the four
 * status values.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

public class SrvRechargeResult extends BaseServerBean {

    public static int WAIT_FOR_PAY = 0;
    public static int SUCCESS_PAID = 1;
    public static int EXPIRED = 2;
    public static int FAILED = 9;

    /**
     * Defaults to 0, which equals WAIT_FOR_PAY, when the response omits it.
     */
    private int payResult;

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }
}
