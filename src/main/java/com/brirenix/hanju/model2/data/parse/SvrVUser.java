package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A user's VIP membership as shown beside their name: at == 1 while it is active, and its grade
 * with the grade's badge.
 */
public class SvrVUser implements Serializable {
    private int at;
    /** 1 while the membership grade may be shown beside the user. */
    private int as;
    private SvrGrade grade;

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public int getAs() {
        return as;
    }

    public void setAs(int as) {
        this.as = as;
    }

    public SvrGrade getGrade() {
        return grade;
    }

    public void setGrade(SvrGrade grade) {
        this.grade = grade;
    }

    /** A VIP grade: its level and the address of its badge. */
    public static class SvrGrade implements Serializable {
        private int level;
        private String icon;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
