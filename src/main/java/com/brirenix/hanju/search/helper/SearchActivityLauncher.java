package com.brirenix.hanju.search.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Makes the intent of the search results screen; the caller adds "search_word", "search_refer"
 * and "from".
 */
public class SearchActivityLauncher {
    public static final SearchActivityLauncher Helper = new SearchActivityLauncher();

    static final String RESULT_SCREEN = "com.brirenix.hanju.search.activity.SearchResultActivity2";

    public static Intent createIntent(Context context) {
        return new Intent().setClassName(context, RESULT_SCREEN);
    }
}
