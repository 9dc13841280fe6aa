package com.brirenix.hanju.helper.cate;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model2.data.bean.helper.ParamsHelper;

/**
 * Which category entries a row of entries can show, and their picture and name.
 */
public final class CateFilter {

    private CateFilter() {
    }

    public static boolean isValid(Cates cate) {
        return ParamsHelper.isValid(cate);
    }

    public static String getImageUrl(Cates cate) {
        return ParamsHelper.getIconUrl(cate);
    }

    public static String getDisplayName(Cates cate) {
        return ParamsHelper.getTitle(cate);
    }
}
