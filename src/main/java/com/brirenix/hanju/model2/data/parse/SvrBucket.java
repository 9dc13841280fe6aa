package com.brirenix.hanju.model2.data.parse;

/**
 * One season (bucket) of a series collection: the season's series id, its title, whether it has
 * finished (1) and its update schedule text.
 */
public class SvrBucket {
    private String sid;
    private String title;
    private int finished;
    private String updateSchedule;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }
}
