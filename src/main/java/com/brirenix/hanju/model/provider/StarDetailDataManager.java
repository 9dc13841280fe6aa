/*
 * Loads a star's detail data: a copy cached in the local LitePal database is posted at once as a
 * StarDataEvent, and a network refresh is always requested as well. Every instance registers
 * itself on the EventBus in its constructor. Each onEventMainThread handler builds a URL from the
 * configured host and the event's fields, then queues a ProgramListRequest through addRequest. The
 * response and error listeners of each request hold this manager and, for most requests, the
 * triggering event. getInstance creates one shared instance lazily, but the public constructor
 * lets other instances register too.
 */
package com.brirenix.hanju.model.provider;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.brirenix.hanju.event.StarBBSrequestEvent;
import com.brirenix.hanju.event.StarDataEvent;
import com.brirenix.hanju.event.StarDynamicRequestEvent;
import com.brirenix.hanju.event.StarProgramEvent;
import com.brirenix.hanju.event.StarWorksRequestEvent;
import com.brirenix.hanju.model.db.Star;
import com.brirenix.hanju.model.net.request.ProgramListRequest;
import com.brirenix.hanju.tv_library.utils.ToastUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.manager.BaseRequestManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StarDetailDataManager extends BaseRequestManager {
	
	
	private static StarDetailDataManager instance = null;
	
	public StarDetailDataManager(){
		EventBus.getDefault().register(this);
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot each create and register their own
	 * instance.
	 */
	public synchronized static StarDetailDataManager getInstance(){
		if(null == instance){
			instance = new StarDetailDataManager();
		}
		return instance; 
	}

	/**
	 * The cached StarDataEvent goes out before the network request is posted, so listeners can
	 * show stored data first and get fresh data later. When no row matches the sid, only the
	 * request is posted. The request is handled on the main thread by
	 * onEventMainThread(BusEvent_RequestStar).
	 */
	public void loadStar(int sid, Object target) {
		List<Star> db_stars = DataSupport.where("sid = ?", sid + "").find(Star.class);
		if (db_stars != null && db_stars.size() > 0) {
			Star star = db_stars.get(0);
			EventBus.getDefault().post(new StarDataEvent(star, star.getAvailable(), parseCates(star.getWorkCates()), 1));
			EventBus.getDefault().post(new BusEvent_RequestStar(sid, target));
		}else{
			EventBus.getDefault().post(new BusEvent_RequestStar(sid, target));
		}
	}

	/**
	 * Carries the sid and a weak reference to the requester, so a queued request does not keep
	 * that object alive.
	 */
	static class BusEvent_RequestStar {
		public int sid;
		public int extra = 0;
        WeakReference<Object> target;
		BusEvent_RequestStar(int sid, Object target) {
			this.target = new WeakReference<Object>(target);
            this.sid = sid;
		}
	}
	
	public void onEventMainThread(BusEvent_RequestStar request) {
        // If the requester has already been collected, nothing is fetched.
        if (null == request.target.get()) {
            return;
        }
        String url = AppConfig.getInstance().getHost() + "/api/star/info?sid=" + request.sid;
        Log.e("StarDetail", " star request: " + url);
        StringRequest add = new ProgramListRequest(url, new StarInfoResponseListener(this), new StarInfoErrorListener(this, request));
        // The target is read again because it can be cleared after the check above. The Volley tag
        // is set only when the target is still present, so requests can later be matched by that
        // object.
        Object t = request.target.get();
        if (t != null) {
            add.setTag(t);
        }
        addRequest(add);
    }
	
	public void onEventMainThread(StarDynamicRequestEvent event) {
        // For example, sid=7, sort=1, offset=0, count=20 gives host +
        // "/api/star/videos?sid=7&sort=1&offset=0&count=20". The values are inserted without URL
        // encoding.
        String url = AppConfig.getInstance().getHost() + "/api/star/videos?sid=" + event.sid + "&sort=" + event.sort + "&offset=" + event.offset + "&count=" + event.count;
        ProgramListRequest programListRequest = new ProgramListRequest(url, new StarVideosResponseListener(this, event), new StarVideosErrorListener(this, event));
        addRequest(programListRequest);
    }
	
	public void onEventMainThread(StarWorksRequestEvent event) {
        String url = AppConfig.getInstance().getHost() + "/api/star/works?sid=" + event.sid + "&cate=" + event.cate + "&offset=" + event.offset + "&count=" + event.count;
        ProgramListRequest programListRequest = new ProgramListRequest(url, new StarWorksResponseListener(this, event), new StarWorksErrorListener(this, event));
        addRequest(programListRequest);
    }
	
	public void onEventMainThread(StarBBSrequestEvent event) {
        String url = AppConfig.getInstance().getHost() + "/bbs/api/forum/starTopics?sid=" + event.sid + "&page=" + event.page;
        Log.e("StarDetail", " star bbs request: " + url);
        ProgramListRequest programListRequest = new ProgramListRequest(url, new StarTopicsResponseListener(this, event), new StarTopicsErrorListener(this, event));
        addRequest(programListRequest);
    }
	
	public void onEventMainThread(StarProgramEvent event){
		String url = AppConfig.getInstance().getHost() + "/api/star/programs?sid=" + event.sid;
		Log.e("StarDetail", " star program request: " + url);
        addRequest(new ProgramListRequest(url, new StarProgramsResponseListener(this), new StarProgramsErrorListener(this, event)));
	}

	public String getCateTitle(int cate) {
		return ToastUtil.getCateName(cate);
	}
	
	/**
	 * For example, rank 3 gives "第3名".
	 */
	public String formatRank(int rank){
		return "第" +  rank + "名";
	}
	
	/**
	 * Turns a comma-separated id string into integers. For example, "12,3" gives [12, 3], and an
	 * empty string gives an empty list. A blank or non-numeric piece, such as in "1,,2" or "1, 2",
	 * throws NumberFormatException. A trailing comma is harmless because split drops trailing
	 * empty pieces.
	 */
	private List<Integer> parseCates(String catesStr){
		List<Integer> cates = new ArrayList<>();
		if(!StringUtils.isEmpty(catesStr)){
			String[] splits = catesStr.split(",");
			for(String cate : splits){
				cates.add(Integer.valueOf(cate));
			}
		}
		return cates;
	}
}
