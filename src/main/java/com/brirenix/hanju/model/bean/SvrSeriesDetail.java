/*
 * Server response for a series: the series, its play items and its forum and message fields, plus
 * a type tag. saveToDB writes it to the LitePal tables. It first copies the response fields onto
 * stored SeriesView rows with the same sid, then saves the series and its play items keyed by sid.
 */
package com.brirenix.hanju.model.bean;

import android.content.ContentValues;

import com.brirenix.hanju.model.db.PlayItemView;
import com.brirenix.hanju.model.db.SeriesView;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SvrSeriesDetail extends BaseServerBean {

	public static final int TYPE_DETAIL = 1;
	public static final int TYPE_SEARCH_RESULT = 2;
	public static final int TYPE_VIDEO_PLAY = 3;
	public static final int TYPE_PLAY_RECORD = 4;
	
	private int forum;
	private String forumMsg;
	private String showMsg;
	private List<PlayItemView> playItems;
	private SeriesView series;
	/**
	 * Starts at 0, which matches none of the TYPE_ constants until setType is called.
	 */
	private int type = 0;
	
	public int getForum() {
		return forum;
	}
	
	public void setForum(int forum) {
		this.forum = forum;
	}
	
	public String getForumMsg() {
		return forumMsg;
	}
	
	public void setForumMsg(String forumMsg) {
		this.forumMsg = forumMsg;
	}
	
	public String getShowMsg() {
		return showMsg;
	}
	
	public void setShowMsg(String showMsg) {
		this.showMsg = showMsg;
	}
	
	public List<PlayItemView> getPlayItems() {
		return playItems;
	}
	
	public void setPlayItems(List<PlayItemView> playItems) {
		this.playItems = playItems;
	}
	
	public SeriesView getSeries() {
		return series;
	}
	
	public void setSeries(SeriesView series) {
		this.series = series;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Nothing is written when series is null, even if play items are present.
	 */
	public void saveToDB() {
		if (series != null) {
			ContentValues values = new ContentValues();
			// rescode comes from BaseServerBean. These four columns are set on every stored
			// SeriesView row whose sid matches, before saveBySid stores the series itself.
			values.put("resCode", rescode);
			values.put("showMessage", showMsg);
			values.put("forum", forum);
			values.put("forumMsg", forumMsg);
			DataSupport.updateAll(SeriesView.class, values, "sid= ?", series.getSid());
			series.saveBySid();
			
			// Sids with this prefix get their items' publish time set to 0; a null sid counts as
			// not matching.
			boolean isbaidu = series.getSid() != null && series.getSid().startsWith("baidu_search_");
			if (playItems != null) {
				// Each item is stamped with the series' sid, count and name and the current time
				// before saveAllByPid stores them together.
				for (PlayItemView playItem : playItems) {
					playItem.setCount(series.getCount());
					playItem.setSid(series.getSid());
					playItem.setRefreshTime(System.currentTimeMillis());
					if (isbaidu) {
						playItem.setPublishTime(0);
					}
					playItem.setSerialName(series.getName());
				}
				PlayItemView.saveAllByPid(playItems);
			}
		}
	}
}
