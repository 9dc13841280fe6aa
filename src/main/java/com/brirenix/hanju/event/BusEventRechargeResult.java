/*
 * Event carrying a recharge result code and its message text.
 */
package com.brirenix.hanju.event;

public class BusEventRechargeResult {
    public int res_code;
    public String resultMsg;
}
