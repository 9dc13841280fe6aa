package com.brirenix.hanju.tv_library.source;

import android.text.TextUtils;

/**
 * What a series id tells of where the series comes from. Series found through an outside search
 * source have ids "baidu_search_..." or "youku_search_..."; the app's own series have plain ids.
 */
public final class IdValidator {

    private IdValidator() {
    }

    /** A series from an outside (third-party) search source. */
    public static boolean isThirdParty(String sid) {
        return !TextUtils.isEmpty(sid) && (sid.startsWith("baidu_search_") || sid.startsWith("youku_search_"));
    }

    /** An id the app's own series detail can't be asked for: empty, or from an outside source. */
    public static boolean isInvalid(String sid) {
        return TextUtils.isEmpty(sid) || isThirdParty(sid);
    }
}
