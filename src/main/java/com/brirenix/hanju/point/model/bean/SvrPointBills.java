package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * A page of the user's point bills, newest first; more is 1 when another page follows.
 */
@ServerData
public class SvrPointBills extends SvrBaseBean {
    private List<SvrBill> bills;
    private int more;

    public List<SvrBill> getBills() {
        return bills;
    }

    public void setBills(List<SvrBill> bills) {
        this.bills = bills;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
