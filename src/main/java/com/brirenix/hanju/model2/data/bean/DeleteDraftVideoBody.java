package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * Request body that deletes server drafts by their ids.
 */
public class DeleteDraftVideoBody {

    private List<Integer> dvids;

    public List<Integer> getDvids() {
        return dvids;
    }

    public void setDvids(List<Integer> dvids) {
        this.dvids = dvids;
    }
}
