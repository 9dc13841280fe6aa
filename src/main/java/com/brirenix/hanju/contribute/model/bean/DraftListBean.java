package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.common.page.agent.PageData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of server drafts as the draft screens show it: the server's answer, which page it is,
 * whether it starts the list over (refresh) and the page size asked for.
 */
public class DraftListBean implements PageData<SvrVideoDraft> {

    private SvrDraftList data;
    private int page;
    private boolean refresh;
    private int pageSize;

    public SvrDraftList getData() {
        return data;
    }

    public void setData(SvrDraftList data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The server answered with rescode 0. */
    public boolean isSuccess() {
        return data != null && data.getRescode() == 0;
    }

    /** More pages may follow: this page is full (or, with no page size, not empty). */
    @Override
    public boolean hasMore() {
        int count = getPageItems().size();
        return pageSize > 0 ? count >= pageSize : count > 0;
    }

    /** The drafts of this page; empty when the server sent none. */
    @Override
    public List<SvrVideoDraft> getPageItems() {
        if (data == null || data.getList() == null) {
            return new ArrayList<>();
        }
        return data.getList();
    }
}
