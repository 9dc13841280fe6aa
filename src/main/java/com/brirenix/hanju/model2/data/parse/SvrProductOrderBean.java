package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The answer to exchanging points for a product: ptype 1 when the benefit must be asked for by order number and channel code.
 */
@ServerData
public class SvrProductOrderBean extends SvrBaseBean {
    private Integer ptype;
    private String orderNo;
    private Integer channelCode;

    public Integer getPtype() {
        return ptype;
    }

    public void setPtype(Integer ptype) {
        this.ptype = ptype;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(Integer channelCode) {
        this.channelCode = channelCode;
    }
}
