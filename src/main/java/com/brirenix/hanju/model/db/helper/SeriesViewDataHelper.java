/*
 * Looks up stored SeriesView rows by sid and reads a series' category with a fallback.
 */
package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.model.db.SeriesView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SeriesViewDataHelper {
	public static SeriesView getSeriesBySid(String sid) {
		List<SeriesView> list = DataSupport.where("sid = ?", sid).find(SeriesView.class);
		
		SeriesView result = null;
		// Returns the first match, or null when none is stored.
		if (list != null && list.size() > 0) {
			result = list.get(0);
		}
		return result;
	}
	
	public static int getCateBySid(String sid) {
		SeriesView series = getSeriesBySid(sid);
		// Category 1 is the fallback both when no series is stored and when its category is 0.
		if (series != null && series.getCategory() != 0) {
			return series.getCategory();
		}
		return 1;
	}
}
