package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrStarBillsBean;

/**
 * One loaded page of a star's bills: the server's page, which list it belongs to (type 1 gift
 * records, 2 fans experience records), its number and whether it is the first page (which
 * replaces what the list showed).
 */
public class PageItem {
    private SvrStarBillsBean bean;
    private int type;
    private int page;
    private boolean firstPage;

    public SvrStarBillsBean getBean() {
        return bean;
    }

    public void setBean(SvrStarBillsBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }
}
