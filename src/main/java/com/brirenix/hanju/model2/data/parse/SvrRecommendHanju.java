package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import com.brirenix.hanju.model.db.Cates;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the drama tab's blocks, whether more block pages follow (more == 1) and whether the
 * tab's header (the strip of categories, cates) is shown (showHeader == 1).
 */
@ServerData
public class SvrRecommendHanju extends SvrBaseBean {
    private List<SvrRecommendBlock> blocks;
    private int more;
    private int showHeader;
    private ArrayList<Cates> cates;

    public List<SvrRecommendBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<SvrRecommendBlock> blocks) {
        this.blocks = blocks;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(int showHeader) {
        this.showHeader = showHeader;
    }

    public ArrayList<Cates> getCates() {
        return cates;
    }

    public void setCates(ArrayList<Cates> cates) {
        this.cates = cates;
    }
}
