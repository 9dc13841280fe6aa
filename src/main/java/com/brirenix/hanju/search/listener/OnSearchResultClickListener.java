package com.brirenix.hanju.search.listener;

import com.brirenix.hanju.model2.data.parse.SvrSearchSeriesView;

/**
 * Taps on a series of the search results: the row (detail), its play button, its collect button.
 */
public interface OnSearchResultClickListener {
    void onSeriesViewClick(SvrSearchSeriesView series);

    void onSeriesViewPlayClick(SvrSearchSeriesView series);

    void onSeriesViewCollectionClick(SvrSearchSeriesView series);

    /** The join (fan club) button of a star in the results. */
    default void onStarFollowClick(com.brirenix.hanju.model2.data.parse.SvrStar star) {
    }
}
