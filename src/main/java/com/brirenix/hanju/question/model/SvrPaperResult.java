package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * The server's score of a submitted paper: how many answers were correct and whether that passes.
 */
public class SvrPaperResult extends SvrBaseBean {
    private int correct;
    private boolean pass;

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public boolean getPass() {
        return pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }
}
