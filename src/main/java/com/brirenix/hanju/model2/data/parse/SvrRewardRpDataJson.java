package com.brirenix.hanju.model2.data.parse;

/**
 * What the reward request asks for: the reward of the ad watched under the config answer's trace
 * id, for the slot (scope).
 */
public class SvrRewardRpDataJson {
    private final String traceId;
    private final int scope;

    public SvrRewardRpDataJson(String traceId, int scope) {
        this.traceId = traceId;
        this.scope = scope;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getScope() {
        return scope;
    }
}
