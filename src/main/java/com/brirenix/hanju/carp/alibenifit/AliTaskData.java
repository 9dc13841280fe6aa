package com.brirenix.hanju.carp.alibenifit;

import java.io.Serializable;

/**
 * The partner's answer to a benefit query for the browse task: status 0 with data when a benefit
 * is offered.
 */
public class AliTaskData implements Serializable {
    private int status;
    private String message;
    private BenefitData data;

    public AliTaskData() {
    }

    public AliTaskData(int status, String message, BenefitData data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BenefitData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AliTaskData{status=" + status + ", message=" + message + "}";
    }
}
