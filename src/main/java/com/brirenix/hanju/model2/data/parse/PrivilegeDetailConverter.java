package com.brirenix.hanju.model2.data.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens the privilege groups into the detail pages, group after group; a privilege without a
 * title of its own takes its group's title.
 */
public final class PrivilegeDetailConverter {

    public static final PrivilegeDetailConverter INSTANCE = new PrivilegeDetailConverter();

    private PrivilegeDetailConverter() {
    }

    /** The pages of the groups; null groups give null, as the screen treats that as an error. */
    public List<PrivilegeDetailForAdapter> convert(List<Groups> groups) {
        if (groups == null) {
            return null;
        }
        List<PrivilegeDetailForAdapter> pages = new ArrayList<>();
        for (Groups group : groups) {
            if (group == null || group.getPrivileges() == null) {
                continue;
            }
            for (PrivilegeDetailForAdapter privilege : group.getPrivileges()) {
                if (privilege == null) {
                    continue;
                }
                if (privilege.getTitle() == null) {
                    privilege.setTitle(group.getTitle());
                }
                pages.add(privilege);
            }
        }
        return pages;
    }
}
