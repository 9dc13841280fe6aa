package com.brirenix.hanju.model.net.bean;

import java.util.List;

/**
 * One page of the boards of a category, as the more-boards screen gets it; page is the page it
 * answers (1 the first).
 */
public class BoardListResult {
    private int rescode;
    private int page;
    private List<Board> boards;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Board> getBoards() {
        return boards;
    }

    public void setBoards(List<Board> boards) {
        this.boards = boards;
    }
}
