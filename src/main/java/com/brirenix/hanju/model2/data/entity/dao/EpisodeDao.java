package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.PlayItemView;

import org.litepal.crud.DataSupport;

/**
 * The episodes (play items) of the series kept on the device.
 */
public class EpisodeDao {

    private EpisodeDao() {
    }

    /** The play address of the series' episode, or null when the episode isn't kept. */
    public static String findPlayUrl(String sid, int serialNo) {
        PlayItemView item = DataSupport.where("sid = ? and serialNo = ?", sid == null ? "" : sid,
                String.valueOf(serialNo)).findFirst(PlayItemView.class);
        return item == null ? null : item.getSrcUrl();
    }
}
