package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The benefit an exchange gave: when it is expected to expire (ms).
 */
@ServerData
public class SvrExchangeResultInfo implements java.io.Serializable {
    private Long expectExpire;

    public Long getExpectExpire() {
        return expectExpire;
    }

    public void setExpectExpire(Long expectExpire) {
        this.expectExpire = expectExpire;
    }
}
