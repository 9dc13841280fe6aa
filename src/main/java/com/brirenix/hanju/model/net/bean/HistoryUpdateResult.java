package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

/**
 * Posted on EventBus when a sync of the watch history with the server ended: rescode 0 when the
 * server's history was merged into the local one (count records), -1 when the sync failed.
 */
public class HistoryUpdateResult extends BaseServerBean {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
