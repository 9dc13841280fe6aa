package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * A star's live room: its id, title, cover, online count, the screen it plays on (2 a phone-sized
 * vertical stream, otherwise a landscape one) and the start and end of the broadcast.
 */
public class LiveRoom implements Serializable {
    private int rid;
    private String title;
    private String thumb;
    private int online;
    private int screen;
    private long startTime;
    private long endTime;

    public int getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public int getOnline() {
        return online;
    }

    public int getScreen() {
        return screen;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLiveStartTime() {
        return getStartTime();
    }

    public long getLiveEndTime() {
        return getEndTime();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiveRoom && ((LiveRoom) o).rid == rid;
    }

    @Override
    public int hashCode() {
        return rid;
    }
}
