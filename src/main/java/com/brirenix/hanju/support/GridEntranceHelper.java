package com.brirenix.hanju.support;

import android.text.TextUtils;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.bean.PersonGridItem;
import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the person centre's function entrances (from the server or the local table) into grid
 * items, and names the entrances the grid treats specially by key.
 */
public final class GridEntranceHelper {

    /**
     * Known entrance keys: [2] "message" carries the unread count badge, [10] "task" the
     * animated "receive" mark.
     */
    public static final String[] ENTRANCE_IDS = {
            "history", "chase", "message", "collect", "contribute", "drafts", "quiz", "points",
            "cache", "setting", "task", "game", "scan"
    };

    private GridEntranceHelper() {
    }

    /** The grid items in the entrances' order; the shown name is the title, else the name. */
    public static List<PersonGridItem> toGridItems(List<PersonalFunctionEntrance> entrances) {
        List<PersonGridItem> items = new ArrayList<>();
        if (entrances == null) {
            return items;
        }
        for (PersonalFunctionEntrance entrance : entrances) {
            if (entrance == null || entrance.getKey() == null) {
                continue;
            }
            PersonGridItem item = new PersonGridItem();
            item.setKey(entrance.getKey());
            item.setTitle(entrance.getTitle());
            item.setName(TextUtils.isEmpty(entrance.getTitle()) ? entrance.getName() : entrance.getTitle());
            item.setIconUrl(entrance.getIconUrl());
            item.setIconRes(R.drawable.ic_personal_grid_default);
            item.setHot(entrance.getHot());
            item.setType(entrance.getType());
            item.setOpenMode(String.valueOf(entrance.getOpenMode()));
            item.setAction(entrance.getAction());
            item.setExtra(entrance.getExtra());
            items.add(item);
        }
        return items;
    }
}
