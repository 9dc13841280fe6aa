/*
 * Event carrying a Cates list to its subscribers.
 */
package com.brirenix.hanju.event;

import com.brirenix.hanju.model.db.Cates;

import java.util.ArrayList;
import java.util.List;

public class CatesLocalEvent {
    private List<Cates> cates;

    public CatesLocalEvent(List<Cates> cates) {
        // A null argument is replaced by an empty list, so getCates never returns null.
        if (null == cates) {
            cates = new ArrayList<>();
        }
        this.cates = cates;
    }

    public List<Cates> getCates() {
        return cates;
    }
}
