package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a paid order bought, as its result page shows it: the amount paid (yuan, as text), the
 * product's title, the VIP's new expiry (ms) and the auto-renewal note.
 */
public class SvrBoughtDetailBean implements Serializable {
    private String payAmount;
    private String title;
    private long expectExpire;
    private String autoRenewalInfo;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getExpectExpire() {
        return expectExpire;
    }

    public void setExpectExpire(long expectExpire) {
        this.expectExpire = expectExpire;
    }

    public String getAutoRenewalInfo() {
        return autoRenewalInfo;
    }

    public void setAutoRenewalInfo(String autoRenewalInfo) {
        this.autoRenewalInfo = autoRenewalInfo;
    }
}
