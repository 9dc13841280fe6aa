package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Whether the logged-in user may change the nickname now (success 1), and how many changes the
 * period allows (total) and has used (consumed).
 */
@ServerData
public class SvrChangeNickName extends SvrBaseBean {
    private int success;
    private int total;
    private int consumed;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getConsumed() {
        return consumed;
    }

    public void setConsumed(int consumed) {
        this.consumed = consumed;
    }
}
