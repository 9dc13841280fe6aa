package com.brirenix.hanju.model.net;

import com.android.volley.Request;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.model.db.PlayHistoryView;
import com.brirenix.hanju.model.db.helper.PlayHistoryDataHelper;
import com.brirenix.hanju.model.net.bean.HistoryUpdateResult;
import com.ralmeza.common.manager.BaseRequestManager;
import com.ralmeza.common.request.CommonStringRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user's watch history on the server. sync sends the local records (POST
 * api/history/sync, form "records": a JSON array of {sid, name, thumb, count, seriesItemId,
 * lastPlayTime, lastPlayEndTime}) and stores the merged history the server answers
 * ({rescode, histories[...]}) in the local table; a HistoryUpdateResult is posted on EventBus
 * either way (and a callback run, when given). delete takes series ids out of the server's history (POST api/history/delete,
 * form "sids": ids joined by commas).
 */
public final class HistorySyncApi extends BaseRequestManager {

    private static final HistorySyncApi INSTANCE = new HistorySyncApi();

    private HistorySyncApi() {
    }

    public static void sync() {
        sync(null);
    }

    /** As sync(), and done runs (on the main thread) once the answer was handled. */
    public static void sync(final Runnable done) {
        Map<String, String> params = new HashMap<>();
        params.put("records", localRecords().toString());
        String url = AppConfig.getInstance().getApiHost() + "/api/history/sync";
        INSTANCE.addRequest(new CommonStringRequest(Request.Method.POST, url, params,
                response -> finish(merge(response), done),
                error -> finish(failed(), done)));
    }

    private static void finish(HistoryUpdateResult result, Runnable done) {
        EventBus.getDefault().post(result);
        if (done != null) {
            done.run();
        }
    }

    public static void delete(String sids) {
        Map<String, String> params = new HashMap<>();
        params.put("sids", sids);
        String url = AppConfig.getInstance().getApiHost() + "/api/history/delete";
        INSTANCE.addRequest(new CommonStringRequest(Request.Method.POST, url, params,
                response -> { }, error -> { }));
    }

    private static JSONArray localRecords() {
        JSONArray records = new JSONArray();
        List<PlayHistoryView> list = DataSupport.findAll(PlayHistoryView.class);
        try {
            for (PlayHistoryView view : list) {
                JSONObject o = new JSONObject();
                o.put("sid", view.getSid());
                o.put("name", view.getName());
                o.put("thumb", view.getThumb());
                o.put("count", view.getCount());
                o.put("seriesItemId", view.getSeriesItemId());
                o.put("lastPlayTime", view.getLastPlayTime());
                o.put("lastPlayEndTime", view.getLastPlayEndTime());
                records.put(o);
            }
        } catch (org.json.JSONException e) {
            // a record that can't be written is left out
        }
        return records;
    }

    private static HistoryUpdateResult merge(String response) {
        try {
            JSONObject o = new JSONObject(response);
            if (o.optInt("rescode", -1) != 0) {
                return failed();
            }
            JSONArray histories = o.optJSONArray("histories");
            int count = histories == null ? 0 : histories.length();
            for (int i = 0; i < count; i++) {
                JSONObject h = histories.getJSONObject(i);
                PlayHistoryDataHelper.addPlayHistory(h.optString("sid"), h.optString("name"),
                        h.optString("thumb"), h.optInt("count"), h.optInt("seriesItemId"),
                        h.optLong("lastPlayEndTime"));
            }
            HistoryUpdateResult result = new HistoryUpdateResult();
            result.setCount(count);
            return result;
        } catch (Exception e) {
            return failed();
        }
    }

    private static HistoryUpdateResult failed() {
        HistoryUpdateResult result = new HistoryUpdateResult();
        result.setRescode(-1);
        return result;
    }
}
