package com.brirenix.hanju.contribute.model.bean;

import java.util.List;

/**
 * The categories a link contribution can be filed under, once loaded.
 */
public class DraftTypesResult {

    private final List<DraftVideoTypeBean.Cates> types;

    public DraftTypesResult(List<DraftVideoTypeBean.Cates> types) {
        this.types = types;
    }

    public List<DraftVideoTypeBean.Cates> getTypes() {
        return types;
    }
}
