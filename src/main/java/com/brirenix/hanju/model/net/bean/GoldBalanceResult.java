package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

/**
 * Answer of api/gold/balance: the signed-in user's gold. Posted on EventBus, a non-zero rescode
 * means the balance is not known.
 */
public class GoldBalanceResult extends BaseServerBean {
    private int balance;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
