/*
 * Holds a star and extra details about it from a server response, and writes them into the local
 * Star table through LitePal. save2DB first bulk-updates the extra columns of every row with the
 * star's sid. Only when no row matched does it copy those values onto the Star object itself, and
 * in either case the star is then saved by sid. workCates is stored flattened into one
 * comma-separated string.
 */
package com.brirenix.hanju.model.net.bean;

import android.content.ContentValues;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.Star;

import java.util.List;

import org.litepal.crud.DataSupport;

public class StarInfoResult extends BaseServerBean {
    private int available;
    private int forum;
    private String forumMsg;
    private List<Integer> workCates;
    private Star star;

    public String getForumMsg() {
        return forumMsg;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public List<Integer> getWorkCates() {
        return workCates;
    }

    public void setWorkCates(List<Integer> workCates) {
        this.workCates = workCates;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public Star getStar() {
        return star;
    }

    public void setStar(Star star) {
        this.star = star;
    }

    /**
     * Does nothing when star is null.
     */
    public void save2DB() {
        if (star != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("available", available);
            contentValues.put("workCates", getWorksString(workCates));
            contentValues.put("forum", forum);
            contentValues.put("forumMsg", forumMsg);
            // The sid is turned into a string by concatenation for the where argument, and result
            // is the number of rows changed.
            int result = DataSupport.updateAll(Star.class, contentValues, "sid= ?", "" + star.getSid());
            // Zero rows changed means no stored row has this sid, so the extra fields are set on
            // the object before saveBySid writes it.
            if (result <= 0) {
                star.setAvailable(available);
                star.setForum(forum);
                star.setForumMsg(forumMsg);
                star.setWorkCates(getWorksString(workCates));
            }
            star.saveBySid();
        }
    }

    private String getWorksString(List<Integer> workCates) {
        String ret = "";
        if (workCates != null && workCates.size() > 0) {
            for (Integer type : workCates) {
                ret += type + ",";
            }
            // Drops the trailing comma: for [1, 3] the loop builds "1,3," and this yields "1,3". A
            // null or empty list gives an empty string.
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }
}
