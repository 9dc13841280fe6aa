package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.PlayItemView;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The episodes (play items) of one series: pid, episode number, title and play address each.
 */
@ServerData
public class SvrPlayItems extends SvrBaseBean {
    private List<PlayItemView> playItems;

    public List<PlayItemView> getPlayItems() {
        return playItems;
    }

    public void setPlayItems(List<PlayItemView> playItems) {
        this.playItems = playItems;
    }
}
