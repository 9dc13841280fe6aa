/*
 * Holds one batch of recharge history records and the more value. more starts at 0 and stays 0
 * when a response never sets it.
 */
package com.brirenix.hanju.model.net.bean;

import java.util.List;

public class RechargeHistoryResult {
    private int more = 0;
    private List<RechargeHistory> rechargeHistory;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public List<RechargeHistory> getRechargeHistory() {
        return rechargeHistory;
    }

    public void setRechargeHistory(List<RechargeHistory> rechargeHistory) {
        this.rechargeHistory = rechargeHistory;
    }
}
