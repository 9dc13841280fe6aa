package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * A program cut into segments around a series (shown with its live programs): its title, the
 * progress text of a serial one, whether its transcoding is done, and its segments.
 */
public class SvrQxkProgram {
    private String title;
    private String progress;
    private boolean tranDone;
    /** the segment now on (its fragNo) */
    private String qid;
    private List<SvrQxkSegment> segments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean isTranDone() {
        return tranDone;
    }

    public void setTranDone(boolean tranDone) {
        this.tranDone = tranDone;
    }

    public List<SvrQxkSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<SvrQxkSegment> segments) {
        this.segments = segments;
    }

    public String getQid() {
        return qid;
    }
}
