package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.Program;

import java.util.List;

/**
 * The live programs of a star, shown above the star's video feed.
 */
public class ProgramResult extends BaseServerBean {
    private List<Program> programs;

    public List<Program> getPrograms() {
        return programs;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }
}
