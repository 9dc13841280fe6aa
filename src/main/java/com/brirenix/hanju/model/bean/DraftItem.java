package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;

/**
 * One row of the draft list: a local draft (type 1) or a server draft (type 2), and whether it is
 * selected.
 */
public class DraftItem {

    private int type;
    private boolean selected;
    private VideoDraftEntity localDraft;
    private SvrVideoDraft svrDraft;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public VideoDraftEntity getLocalDraft() {
        return localDraft;
    }

    public void setLocalDraft(VideoDraftEntity localDraft) {
        this.localDraft = localDraft;
    }

    public SvrVideoDraft getSvrDraft() {
        return svrDraft;
    }

    public void setSvrDraft(SvrVideoDraft svrDraft) {
        this.svrDraft = svrDraft;
    }
}
