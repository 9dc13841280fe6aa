/*
 * Reads and writes PlayHistoryView rows, which record for each series sid whether it is followed
 * (pursuit 1) and which episode was played last and when. Rows are looked up by sid.
 * addPlayHistory narrows that lookup to one row per sid and seriesItemId.
 */
package com.brirenix.hanju.model.db.helper;

import android.content.ContentValues;

import com.brirenix.hanju.model.db.PlayHistoryView;
import com.ralmeza.common.logger.MyLog;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PlayHistoryDataHelper {
	
    public static boolean isInPursuit(String sid) {
        // Only the first row for the sid decides; String.valueOf turns a null sid into the text
        // "null".
        List<PlayHistoryView> list = DataSupport.where("sid = ?", String.valueOf(sid)).find(PlayHistoryView.class);
        if (list != null && list.size() > 0) {
            PlayHistoryView view = list.get(0);
            return view.getPursuit() == 1;
        }
        return false;
    }

	public static void manuallyAddToPursuit(String sid, String seriesName,
			String thumb, int count, int searId, int lastPlayTime) {
		List<PlayHistoryView> list = DataSupport.where("sid = ?",
				String.valueOf(sid)).find(PlayHistoryView.class);
		// If rows exist, every row for the sid is marked followed and the other arguments are
		// ignored. Otherwise one new row is made, with both times set to now.
		if (list != null && list.size() > 0) {
			ContentValues values = new ContentValues();
			values.put("pursuit", 1);
			DataSupport.updateAll(PlayHistoryView.class, values, "sid=?", sid);
		} else {
			PlayHistoryView view = new PlayHistoryView();
			view.setSid(sid);
			view.setName(seriesName);
			view.setThumb(thumb);
			view.setCount(count);
			view.setSeriesItemId(searId);
			view.setLastPlayTime(lastPlayTime);
			view.setLastPlayEndTime(System.currentTimeMillis());
			view.setLastClickTime(System.currentTimeMillis());
			view.setPursuit(1);
			view.save();
		}
	}

	public static void addPlayHistory(String sid, String seriesName,
			String thumb, int count, int searId, long playTime) {
		List<PlayHistoryView> list = DataSupport.where(
				"sid = ? and seriesItemId = ?", String.valueOf(sid),
				String.valueOf(searId)).find(PlayHistoryView.class);
		PlayHistoryView view = null;
		MyLog.log("SyncHistoryManager", "sid = " + sid + ", seriesName = "
				+ seriesName + ", count = " + count);
		// A new row starts with lastPlayTime 0; an existing row keeps its stored lastPlayTime.
		if (list != null && list.size() > 0) {
			view = list.get(0);
		} else {
			view = new PlayHistoryView();
			view.setSid(sid);
			view.setSeriesItemId(searId);
			view.setLastPlayTime(0);
		}
		// Recording a play always marks the series as followed, and playTime is stored as both the
		// end time and the click time.
		view.setPursuit(1);
		view.setThumb(thumb);
		view.setName(seriesName);
		view.setCount(count);
		view.setLastPlayEndTime(playTime);
		view.setLastClickTime(playTime);
		view.save();
	}

  public static void deletePursuit(String sid) {
    // Removes every row for the sid, including its play history, rather than only clearing the
    // pursuit flag.
    DataSupport.deleteAll(PlayHistoryView.class, "sid = ?", sid);
  }
}
