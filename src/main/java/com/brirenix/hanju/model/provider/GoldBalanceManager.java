/*
 * Keeps the user's gold balance in memory and refreshes it from the server. requestBalance posts
 * an event holding a weak reference to the caller's tag. If the tag is still alive, the
 * main-thread handler sends a GET to /api/gold/balance. A GoldBalanceResult with rescode 0
 * arriving on the EventBus then replaces the local balance.
 */
package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.model.net.request.ApiGetRequest;
import com.brirenix.hanju.model.net.bean.GoldBalanceResult;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.manager.BaseRequestManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class GoldBalanceManager extends BaseRequestManager {
	
	private static GoldBalanceManager instance = null;
	
	/**
	 * Starts at 0 until the first successful balance result arrives.
	 */
	private int balance = 0;
	
	public synchronized static GoldBalanceManager getInstance() {
		if (instance == null) {
			instance = new GoldBalanceManager();
		}
		return instance;
	}
	
	public GoldBalanceManager() {
		super();
		EventBus.getDefault().register(this);
	}

	public int getBalance() {
		return balance;
	}
	
	/**
	 * Deducts only in memory, and only when the balance covers the amount. With 50 gold, spending
	 * 30 leaves 20 and returns true, while spending 60 returns false and leaves 50.
	 */
	public boolean spendGold(int amount) {
		boolean ret = false;
		if (this.balance >= amount) {
			this.balance -= amount;
			ret = true;
		}
		return ret;
	}
	
	public void requestBalance(Object tag) {
		BusEvent_RequestGoldBalance busEvent = new BusEvent_RequestGoldBalance(tag);
		EventBus.getDefault().post(busEvent);
	}
	
	/**
	 * Results with a nonzero rescode are ignored, keeping the previous balance.
	 */
	public void onEventMainThread(GoldBalanceResult result) {
		if (result.getRescode() == 0) {
			this.balance = result.getBalance();
		}
	}

	public void onEventMainThread(BusEvent_RequestGoldBalance evt) {
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/gold/balance";
        ApiGetRequest request = new ApiGetRequest(url,
                new GoldBalanceSuccessListener(this), new GoldBalanceErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    static class BusEvent_RequestGoldBalance {
        WeakReference<Object> target;
        BusEvent_RequestGoldBalance(Object target) {
            this.target = new WeakReference<>(target);
        }
    }
}
