package com.brirenix.hanju.model2.data.bean;

/**
 * Where a series' detail was asked from: the referring screen (refer) and, when it came from a
 * search, the search's refer and word; sent along with the detail request.
 */
public class DetailRequest {
    private final String refer;
    private final String searchRefer;
    private final String searchWord;

    public DetailRequest(String refer) {
        this(refer, null, null);
    }

    public DetailRequest(String refer, String searchRefer, String searchWord) {
        this.refer = refer;
        this.searchRefer = searchRefer;
        this.searchWord = searchWord;
    }

    public String getRefer() {
        return refer;
    }

    public String getSearchRefer() {
        return searchRefer;
    }

    public String getSearchWord() {
        return searchWord;
    }
}
