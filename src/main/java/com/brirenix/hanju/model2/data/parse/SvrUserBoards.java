package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.Board;
import java.util.List;

/**
 * The boards of the discovery page: those the user follows (mines) and the popular ones (hots).
 */
public class SvrUserBoards extends SvrBaseBean {
    private List<Board> mines;
    private List<Board> hots;

    public List<Board> getMines() {
        return mines;
    }

    public void setMines(List<Board> mines) {
        this.mines = mines;
    }

    public List<Board> getHots() {
        return hots;
    }

    public void setHots(List<Board> hots) {
        this.hots = hots;
    }

}
