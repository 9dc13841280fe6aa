package com.brirenix.hanju.search.history;

import com.brirenix.hanju.model.helper.SearchHistoryStore;

/**
 * Where the search screens reach the search history.
 */
public final class SearchHistory {
    public static final SearchHistoryStore store = SearchHistoryStore.INSTANCE;

    private SearchHistory() {
    }
}
