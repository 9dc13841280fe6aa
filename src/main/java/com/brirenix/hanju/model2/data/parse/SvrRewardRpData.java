package com.brirenix.hanju.model2.data.parse;

/**
 * Body of the reward request: the encoded SvrRewardRpDataJson.
 */
public class SvrRewardRpData {
    private final String data;

    public SvrRewardRpData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
