package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A paper handed out for one attempt: its id, its time limit in minutes (none means the screen's
 * default) and its questions. rescode tells why no paper was given (daily limit, already passed,
 * login expired).
 */
public class SvrPaper extends SvrBaseBean {
    private Paper paper;

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public static class Paper implements Serializable {
        private String paperId;
        private Integer timeLimit;
        private List<SvrQuestion> questions;

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public Integer getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(Integer timeLimit) {
            this.timeLimit = timeLimit;
        }

        public List<SvrQuestion> getQuestions() {
            return questions;
        }

        public void setQuestions(List<SvrQuestion> questions) {
            this.questions = questions;
        }
    }
}
