package com.brirenix.hanju.search.listener;

import com.brirenix.hanju.model2.data.parse.SvrSearchResult;

/**
 * What the result pages tell the search results screen: the result of a search (null when it
 * failed), a request to show another tab, and a request to search again.
 */
public interface OnSearchCallback {
    void onResultCallback(SvrSearchResult result);

    void onSwitchTab(int tab);

    void onRetrySearch();
}
