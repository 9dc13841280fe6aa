/*
 * Holds one paper's answers as pairs of question id and option index, filled through addAnswer and
 * sent as the body of the scoring request.
 */
package com.brirenix.hanju.question.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers given to one paper: for each question its id and the index of the chosen option.
 */
public class SvrPaperAnswer implements Serializable {
    private String paperId;
    /**
     * Starts empty so addAnswer works without setAnswers; setAnswers stores the given list itself,
     * and later adds go into that list.
     */
    private List<Answer> answers = new ArrayList<>();

    public SvrPaperAnswer() {
    }

    public SvrPaperAnswer(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * There is no check for a repeated qid: adding the same question twice gives two entries.
     */
    public void addAnswer(String qid, int option) {
        answers.add(new Answer(qid, option));
    }

    public static class Answer implements Serializable {
        private String qid;
        /**
         * Zero-based index into the question's options.
         */
        private int option;

        public Answer() {
        }

        public Answer(String qid, int option) {
            this.qid = qid;
            this.option = option;
        }

        public String getQid() {
            return qid;
        }

        public int getOption() {
            return option;
        }
    }
}
