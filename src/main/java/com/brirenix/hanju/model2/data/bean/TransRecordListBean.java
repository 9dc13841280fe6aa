package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.common.page.agent.PageData;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrTransactionRecord;

import java.util.List;

/**
 * One page of the user's gold transactions, newest first, as the server answers it (records,
 * more == 1 when another page follows); refresh is set by the screen's view model.
 */
public class TransRecordListBean extends SvrBaseBean implements PageData<SvrTransactionRecord> {
    private List<SvrTransactionRecord> records;
    private int more;
    private transient boolean refresh;

    public List<SvrTransactionRecord> getRecords() {
        return records;
    }

    public void setRecords(List<SvrTransactionRecord> records) {
        this.records = records;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public List<SvrTransactionRecord> getPageItems() {
        return records;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    @Override
    public boolean hasMore() {
        return more == 1;
    }
}
