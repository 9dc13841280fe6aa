package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a star's bills (gift records or fans experience records) with the star's totals:
 * popularity (pop) and fans experience (exp), null when the server gives none; more is 1 while
 * further pages exist.
 */
@ServerData
public class SvrStarBillsBean extends SvrBaseBean {
    private Integer pop;
    private Integer exp;
    private List<SvrStarBill> bills;
    private int more;

    public Integer getPop() {
        return pop;
    }

    public void setPop(Integer pop) {
        this.pop = pop;
    }

    public Integer getExp() {
        return exp;
    }

    public void setExp(Integer exp) {
        this.exp = exp;
    }

    public List<SvrStarBill> getBills() {
        return bills;
    }

    public void setBills(List<SvrStarBill> bills) {
        this.bills = bills;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
