/*
 * Holds the programs tied to one series, keyed by sid, in two separate lists: Program entries and
 * SvrQxkProgram entries. Each field is null until it is set, and no method here merges or checks
 * the lists.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.Program;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The programs around a series: its live programs and its segmented programs (qxkPrograms).
 */
@ServerData
public class SvrSeriesProgram extends SvrBaseBean {
    /**
     * Kept as text, unlike the int sid of SvrStar.
     */
    private String sid;
    private List<Program> programs;
    /**
     * Kept apart from programs. A caller that wants both kinds reads both lists, and either one
     * may be null.
     */
    private List<SvrQxkProgram> qxkPrograms;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public List<SvrQxkProgram> getQxkPrograms() {
        return qxkPrograms;
    }

    public void setQxkPrograms(List<SvrQxkProgram> qxkPrograms) {
        this.qxkPrograms = qxkPrograms;
    }
}
