package com.brirenix.hanju.question.model;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a paper: its text and its options. An option has a text, a picture, or both;
 * a question whose options all have pictures is answered by picking a picture.
 */
public class SvrQuestion implements Serializable {
    private String qid;
    private String title;
    private List<Option> options;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    /** True when every option is a picture. */
    public boolean isImageQuestion() {
        if (options == null || options.isEmpty()) {
            return false;
        }
        for (Option option : options) {
            if (option.getImg() == null || option.getImg().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static class Option implements Serializable {
        private String text;
        private String img;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
