package com.brirenix.hanju.model.db;

import org.litepal.crud.DataSupport;

/**
 * A star as the star detail page keeps it in the local database: one row per star id (sid), with
 * the detail fields the page shows before the network answers (availability, forum state and the
 * comma-joined work categories).
 */
public class Star extends DataSupport {
    private int sid;
    private String name;
    private String thumb;
    private int available;
    private int forum;
    private String forumMsg;
    private String workCates;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    public String getForumMsg() {
        return forumMsg;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public String getWorkCates() {
        return workCates;
    }

    public void setWorkCates(String workCates) {
        this.workCates = workCates;
    }

    /** Saves this star into the row of its sid, inserting the row when there is none. */
    public boolean saveBySid() {
        return saveOrUpdate("sid = ?", String.valueOf(sid));
    }
}
