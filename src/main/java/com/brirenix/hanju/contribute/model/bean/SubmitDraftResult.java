package com.brirenix.hanju.contribute.model.bean;

/**
 * How a link contribution's submit ended: rescode 0 is success (-1: no answer).
 */
public class SubmitDraftResult {

    private final int rescode;

    public SubmitDraftResult(int rescode) {
        this.rescode = rescode;
    }

    public int getRescode() {
        return rescode;
    }
}
