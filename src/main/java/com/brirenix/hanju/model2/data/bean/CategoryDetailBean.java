package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.parse.SvrHanjuBean;

/**
 * A page of a category's series as the category page shows it (page 0 is the first; the stored
 * copy is given as page 0 too).
 */
public class CategoryDetailBean {
    private SvrHanjuBean data;
    private int page;
    private Cates discovery;
    private boolean firstPage;

    public SvrHanjuBean getData() {
        return data;
    }

    public void setData(SvrHanjuBean data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

}
