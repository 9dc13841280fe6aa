package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One hot search word: the word, its rank label ("1", "2" ... or empty) and a mark shown beside
 * it ("热", "新" or empty).
 */
public class HotSearchItem implements Serializable {
    private String word;
    private String mark;
    private int heat;

    public HotSearchItem() {
    }

    public HotSearchItem(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }
}
