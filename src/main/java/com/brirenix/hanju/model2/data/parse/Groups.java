package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;
import java.util.List;

/**
 * A group of VIP privileges (for example "观影特权"): its title and its privileges.
 */
public class Groups implements Serializable {
    private String title;
    private List<PrivilegeDetailForAdapter> privileges;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PrivilegeDetailForAdapter> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<PrivilegeDetailForAdapter> privileges) {
        this.privileges = privileges;
    }
}
