/*
 * Gift send request: gift and combo ids, a count, show and upload flags, and a callback.
 */
package com.brirenix.hanju.event;

import com.brirenix.hanju.gift.send.GiftSendCallbacks;

public class BusEventSendGift {

    public boolean needShow;
    public boolean upload;
    public int giftId;
    public int comboId;
    public int count;
    public GiftSendCallbacks.Callback callback;

}
