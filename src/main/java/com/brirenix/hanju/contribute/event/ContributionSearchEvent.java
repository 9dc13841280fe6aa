package com.brirenix.hanju.contribute.event;

/**
 * A search for videos to contribute was made, with this word.
 */
public class ContributionSearchEvent {

    private final String searchWord;

    public ContributionSearchEvent(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
