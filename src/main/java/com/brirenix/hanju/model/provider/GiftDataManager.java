/*
 * Keeps a process-wide index of gifts by id and fetches the gift list from the server.
 * refreshGifts first loads a JSON copy cached in preferences and posts it on the EventBus. This
 * manager's own GiftListResult handler then indexes each gift and starts downloading its base
 * effect. A request event is posted next if there was no cache or the last request is too old. The
 * constructor registers on the EventBus, so every instance handles every event, and getInstance
 * keeps a single shared one.
 */
package com.brirenix.hanju.model.provider;

import com.alibaba.fastjson.JSON;
import com.brirenix.hanju.gift.effect.GiftEffectDownloader;
import com.brirenix.hanju.gift.bean.GiftItemView;
import com.brirenix.hanju.model.net.request.GiftListRequest;
import com.brirenix.hanju.model.net.bean.GiftListResult;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.manager.BaseRequestManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GiftDataManager extends BaseRequestManager {
	
	private static GiftDataManager instance = null;
	
	/**
	 * Static, so all instances share it for the life of the process. Entries are added or replaced
	 * by id and never removed here.
	 */
	private static HashMap<Integer, GiftItemView> giftById = new HashMap<Integer, GiftItemView>();

	private GiftEffectDownloader effectDownloader;
	
	public synchronized static GiftDataManager getInstance() {
		if (instance == null) {
			instance = new GiftDataManager();
		}
		return instance;
	}
	
	public GiftDataManager() {
		super();
		effectDownloader = new GiftEffectDownloader();
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Returns null for an id that has not appeared in any gift list with rescode 0.
	 */
	public GiftItemView getGift(int giftId) {
		if (null != giftById) {
			return giftById.get(Integer.valueOf(giftId));
		}
		return null;
	}

    public void refreshGifts(Object tag) {
		loadCachedGifts();
		if (cachedGiftList != null) {
			EventBus.getDefault().post(cachedGiftList);
		}
		// Defaults to 0 when nothing is stored, so the age check passes. Thirty minutes is
		// 1,800,000 ms.
		long lastUpdateTime = PrefsUtils.getLong("last_request_gift_list_time", 0L);
		long now = System.currentTimeMillis();
		// Request again when nothing is cached or the last request is older than 30 minutes
		if (null == cachedGiftList || (now - lastUpdateTime) > 1000 * 60 * 30) {
			BusEvent_RequestGiftList busEvent = new BusEvent_RequestGiftList(tag);
			EventBus.getDefault().post(busEvent);
		}
    }
	
	/**
	 * Receives both server results and the cached list posted by refreshGifts. A nonzero rescode
	 * or an empty list leaves the index unchanged.
	 */
	public void onEventMainThread(GiftListResult result) {
		if (result.getRescode() == 0) {
            if (result.getGifts() != null && result.getGifts().size() > 0) {
                for (GiftItemView item : result.getGifts()) {
                    // A later gift with the same id replaces the earlier entry.
                    giftById.put(item.getId(), item);
                    if (null != item.getBaseEffect()) {
                        effectDownloader.download(item.getBaseEffect().getResourceUrl());
                    }
                }
            }
        }
    }

    /**
     * Static and never cleared here, so once parsed, the preferences JSON is reused for the rest
     * of the process.
     */
    static GiftListResult cachedGiftList;
	/**
	 * Returns true when a cached list is available. An empty string, or JSON that fails to parse,
	 * leaves cachedGiftList null and returns false; a parse error is only printed.
	 */
	private boolean loadCachedGifts() {
		if (cachedGiftList != null) {
			return true;
		}
		String jsonInCache = PrefsUtils.getString("srv_gift_list_json_string", "");
		if (!StringUtils.isEmpty(jsonInCache)) {
			try {
				cachedGiftList = JSON.parseObject(jsonInCache, GiftListResult.class);
				return true;
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Carries the caller's tag through a WeakReference, so a queued request event does not keep
	 * that object reachable.
	 */
	static class BusEvent_RequestGiftList {
		WeakReference<Object> target;
		BusEvent_RequestGiftList(Object target) {
			this.target = new WeakReference<>(target);
		}
		public int state = 0;
	}
    public void onEventMainThread(BusEvent_RequestGiftList evt) {
        // A collected tag means the caller is gone, so no request is sent.
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/gift/list";
        GiftListRequest request = new GiftListRequest(url,
                new GiftListSuccessListener(this), new GiftListErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }
}
