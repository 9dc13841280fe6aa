package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model2.data.bean.PlayItem;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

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

    /** The series' episodes kept on the device, by episode number (empty when none). */
    public static List<PlayItem> getEpisodes(String sid) {
        List<PlayItem> list = new ArrayList<>();
        for (PlayItemView view : DataSupport.where("sid = ?", sid == null ? "" : sid).order("serialNo")
                .find(PlayItemView.class)) {
            list.add(PlayItem.from(view));
        }
        return list;
    }

    /** The series' episode kept on the device, or null when it isn't kept. */
    public static PlayItem getPlayItem(String sid, int serialNo) {
        return PlayItem.from(DataSupport.where("sid = ? and serialNo = ?", sid == null ? "" : sid,
                String.valueOf(serialNo)).findFirst(PlayItemView.class));
    }

    /** Keeps the series' episodes, replacing those kept before. */
    public static void saveEpisodes(String sid, List<PlayItem> items) {
        if (sid == null || items == null) {
            return;
        }
        // one writer at a time with PlayItemView.saveAllByPid, so no episode is kept twice
        synchronized (PlayItemView.class) {
            DataSupport.deleteAll(PlayItemView.class, "sid = ?", sid);
            for (PlayItem item : items) {
                if (item != null) {
                    item.toPlayItemView(sid).save();
                }
            }
        }
    }
}
