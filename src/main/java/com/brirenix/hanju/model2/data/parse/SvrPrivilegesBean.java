package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * Answer of the VIP privileges request: the privilege groups, in the order the page shows them.
 */
@ServerData
public class SvrPrivilegesBean extends SvrBaseBean {
    private List<Groups> groups;

    public List<Groups> getGroups() {
        return groups;
    }

    public void setGroups(List<Groups> groups) {
        this.groups = groups;
    }
}
