package com.brirenix.hanju.post.model.data.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The pages of replies (secondary comments) loaded under a post: how many pages there are, the
 * last one loaded, whether the server has a next one, and the replies of each page loaded.
 */
public class SvrCommentPageData implements Serializable {

    private int totalPage;
    private int currentPage;
    private boolean hasNextPage;
    private HashMap<Integer, List<SvrSecondaryCommentBrief>> pageMapData = new HashMap<>();

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public HashMap<Integer, List<SvrSecondaryCommentBrief>> getPageMapData() {
        return pageMapData;
    }

    public void setPageMapData(HashMap<Integer, List<SvrSecondaryCommentBrief>> pageMapData) {
        this.pageMapData = pageMapData;
    }
}
