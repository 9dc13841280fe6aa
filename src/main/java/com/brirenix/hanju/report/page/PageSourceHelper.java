package com.brirenix.hanju.report.page;

import android.text.TextUtils;

/**
 * Builds the source labels reported with an action: the page it was taken on and what was done
 * there, joined as "page_action" (for example "剧单_收藏" for a login asked for by collecting a
 * drama list).
 */
public final class PageSourceHelper {

    private PageSourceHelper() {
    }

    /** The label of a login asked for on page by action. */
    public static String getLoginSource(String page, String action) {
        if (TextUtils.isEmpty(action)) {
            return page == null ? "" : page;
        }
        if (TextUtils.isEmpty(page)) {
            return action;
        }
        return page + "_" + action;
    }

    /** The label of an action taken on a page (same form as getLoginSource). */
    public static String buildSource(String page, String action) {
        return getLoginSource(page, action);
    }

    /** Same as getLoginSource. */
    public static String build(String page, String action) {
        return getLoginSource(page, action);
    }

    public static String buildFrom(String page, String action) {
        return getLoginSource(page, action);
    }

    public static String getLoginPageSource(String page, String action) {
        return getLoginSource(page, action);
    }

    /** Same as getLoginSource. */
    public static String getSourceInfo(String page, String action) {
        return getLoginSource(page, action);
    }

    /** Same as getLoginSource. */
    public static String getPageSource(String page, String action) {
        return getLoginSource(page, action);
    }

    /** Same as getLoginSource. */
    public static String getSourcePage(String page, String action) {
        return getLoginSource(page, action);
    }

    /** Same as getLoginSource. */
    public static String getSource(String page, String action) {
        return getLoginSource(page, action);
    }
}
