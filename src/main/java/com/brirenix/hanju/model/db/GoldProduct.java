/*
 * LitePal row for one gold product on sale, built from a server GoldProductView, with refreshTime
 * recording when it was cached.
 */
package com.brirenix.hanju.model.db;

import com.brirenix.hanju.model.net.bean.GoldProductView;

import org.litepal.crud.DataSupport;

public class GoldProduct extends DataSupport {
	private int gid;
	private int goldCount;
	private int price;
	private long refreshTime;

	/**
	 * Copies the view's id into gid, plus its price and gold count; refreshTime stays 0 until the
	 * caller sets it.
	 */
	public GoldProduct(GoldProductView view) {
		this.setGid(view.getId());
		this.setPrice(view.getPrice());
		this.setGoldCount(view.getGoldCount());
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(int goldCount) {
		this.goldCount = goldCount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}
	
	public boolean needRefresh() {
		// True once more than 24 hours (86,400,000 ms) have passed since refreshTime; with
		// refreshTime 0 it is always true.
		return System.currentTimeMillis() - this.refreshTime > 24 * 60 * 60 * 1000;
	}
}
