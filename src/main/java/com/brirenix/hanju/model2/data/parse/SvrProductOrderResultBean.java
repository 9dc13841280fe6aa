package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The result of an exchange order (rescode 50005: not known yet, ask again).
 */
@ServerData
public class SvrProductOrderResultBean extends SvrBaseBean {
    private SvrExchangeResultInfo redeem;

    public SvrExchangeResultInfo getRedeem() {
        return redeem;
    }

    public void setRedeem(SvrExchangeResultInfo redeem) {
        this.redeem = redeem;
    }
}
