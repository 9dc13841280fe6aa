package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

/**
 * Answer of the reward config request of a slot: the encoded config (data, a CarpConfigModel) and
 * the trace id that the later reward request names; data is null when the slot has no config.
 */
public class CarpKpResult extends BaseServerBean {
    private String data;
    private String traceId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
