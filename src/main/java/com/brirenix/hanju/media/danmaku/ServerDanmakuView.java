package com.brirenix.hanju.media.danmaku;

import android.text.TextUtils;

import com.brirenix.hanju.model2.ServiceFactory;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads an episode's danmaku from the server a minute of the time axis at a time: a position
 * inside the loaded stretch loads nothing, one past it (or a forced seek) loads from there, and
 * each of the episode's danmaku is handed on once, the user's own sent ones not at all. Sends
 * the user's danmaku with the play time it was made at.
 */
public class ServerDanmakuView implements DanmakuView {

    private final String sourceKey;
    private final Callback callback;
    private String sid;
    private int serialNo;
    /** The loaded stretch of the axis, seconds: [loadedFrom, loadedTo). */
    private int loadedFrom = -1;
    private int loadedTo = -1;
    private boolean loading;
    /** The episode's danmaku handed on so far, by did: a stretch loaded again hands on only the rest. */
    private final Set<Long> handedOn = new HashSet<>();

    public ServerDanmakuView(String sourceKey, Callback callback) {
        this.sourceKey = sourceKey;
        this.callback = callback;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    /** Each player sets its video as its danmaku view starts empty (a new source), so all loads afresh. */
    @Override
    public void setVideo(String sid, int serialNo) {
        loadedFrom = -1;
        loadedTo = -1;
        handedOn.clear();
        this.sid = sid;
        this.serialNo = serialNo;
    }

    @Override
    public void seek(int position, boolean force) {
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        final int axis = Math.max(0, position / 1000);
        if (!force && axis >= loadedFrom && axis < loadedTo) {
            return;
        }
        if (loading && !force) {
            return;
        }
        loading = true;
        final String requestSid = sid;
        final int requestSerial = serialNo;
        ServiceFactory.create(DanmakuService.class).list(sid, serialNo, axis).enqueue(new retrofit2.Callback<SvrDanmakuList>() {
            @Override
            public void onResponse(Call<SvrDanmakuList> call, Response<SvrDanmakuList> response) {
                loading = false;
                SvrDanmakuList list = response.body();
                if (list == null || !TextUtils.equals(requestSid, sid) || requestSerial != serialNo) {
                    return;
                }
                loadedFrom = axis;
                loadedTo = list.getNextAxis() > axis ? list.getNextAxis() : axis + 60;
                List<SvrDanmakuV2> fresh = new ArrayList<>();
                if (list.getDanmus() != null) {
                    for (SvrDanmakuV2 item : list.getDanmus()) {
                        if (handedOn.add(item.getDid())) {
                            fresh.add(item);
                        }
                    }
                }
                if (callback != null) {
                    callback.onDanmakuLoaded(fresh);
                }
            }

            @Override
            public void onFailure(Call<SvrDanmakuList> call, Throwable t) {
                loading = false;
            }
        });
    }

    @Override
    public void addDanmaku(BaseDanmaku item, int size, int color) {
        if (item != null) {
            send(item.getTime(), String.valueOf(item.text), item.getType(), size, color);
        }
    }

    /** Sends a danmaku of the type at the time (ms) on the video axis; the answer goes to the callback. */
    public void send(long time, String text, int type, int size, int color) {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(text)) {
            return;
        }
        ServiceFactory.create(DanmakuService.class)
                .send(sid, serialNo, time, text, type, size, color)
                .enqueue(new retrofit2.Callback<SvrDanmakuSendResult>() {
                    @Override
                    public void onResponse(Call<SvrDanmakuSendResult> call, Response<SvrDanmakuSendResult> response) {
                        SvrDanmakuSendResult result = response.body();
                        boolean sent = result != null && result.getRescode() == 0;
                        if (sent) {
                            // the player drew it already: a later load of its minute skips it
                            handedOn.add(result.getDid());
                        }
                        if (callback != null) {
                            callback.onDanmakuSent(sent, result == null ? "发送失败" : result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<SvrDanmakuSendResult> call, Throwable t) {
                        if (callback != null) {
                            callback.onDanmakuSent(false, "发送失败");
                        }
                    }
                });
    }
}
